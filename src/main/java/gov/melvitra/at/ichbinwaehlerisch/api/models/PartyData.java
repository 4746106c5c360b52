/*
 * Gson model for a party entry holding a title, a text, a link and an image URL under the
 * lowercase "imageurl" key, plus the inherited item fields.
 */
package gov.melvitra.at.ichbinwaehlerisch.api.models;

import com.google.gson.annotations.SerializedName;

public class PartyData extends BaseJsonItem {

    @SerializedName("title")
    public String title;

    @SerializedName("text")
    public String text;

    @SerializedName("link")
    public String link;

    @SerializedName("imageurl")
    public String imageURL;

    public PartyData() {
        super();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PartyData{");
        sb.append("title='").append(title).append('\'');
        sb.append(", text=").append(text).append('\'');
        sb.append(", link=").append(link).append('\'');
        sb.append(", imageURL='").append(imageURL);
        sb.append('}');
        return sb.toString();
    }
}
