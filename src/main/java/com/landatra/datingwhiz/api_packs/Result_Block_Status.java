package com.landatra.datingwhiz.api_packs;

/**
 * Reply of user/blockstatus; no field of it is read.
 */
public class Result_Block_Status {
}
