/*
 * Gson model for a generic content item with a title, a text and an image URL.
 */
package gov.melvitra.at.ichbinwaehlerisch.api.models;

import com.google.gson.annotations.SerializedName;

public class ContentData extends BaseJsonItem {

    @SerializedName("title")
    public String title;

    @SerializedName("text")
    public String text;

    /**
     * The JSON key is "imageURL" with capitals, and Gson matches keys case-sensitively, unlike the
     * "imageurl" key in PartyData and FAQData.
     */
    @SerializedName("imageURL")
    public String imageURL;

    public ContentData() {
        super();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ContentData{");
        sb.append("title='").append(title).append('\'');
        sb.append(", text=").append(text).append('\'');
        sb.append(", imageURL='").append(imageURL);
        sb.append('}');
        return sb.toString();
    }
}
