/*
 * Gson body for editing a user, holding an email, a pin and an image as a Base64 string under
 * "imagedata".
 */
package gov.melvitra.at.ichbinwaehlerisch.api.models;

import com.google.gson.annotations.SerializedName;

public final class EditUserData {

    @SerializedName("email")
    public String email;

    @SerializedName("pin")
    public String pin;

    @SerializedName("imagedata")
    public String imageBase64;


}
