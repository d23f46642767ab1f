package com.landatra.datingwhiz.api_packs;

/**
 * Reply of test/get_client_token; no field of it is read.
 */
public class Result_Client_Token {
}
