package com.landatra.datingwhiz.pojos;

/**
 * One picture offered for import, and whether it is ticked.
 */
public class PojoImageSelect {

    private String url;
    private boolean checked;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
