package gov.melvitra.at.ichbinwaehlerisch.api.models;

import unnamed.akj;

/**
 * Standalone payload. It is not a BaseJsonItem, so it carries no itemid or type and is not
 * Serializable.
 */
public final class EditUserData {

    @akj(a = "email")
    public String email;

    @akj(a = "pin")
    public String pin;

    @akj(a = "imagedata")
    public String imageBase64;


}
