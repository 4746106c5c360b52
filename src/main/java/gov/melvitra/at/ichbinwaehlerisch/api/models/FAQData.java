/*
 * Gson model for an FAQ entry holding a title, a text and a link read from the "imageurl" key,
 * plus the inherited item fields.
 */
package gov.melvitra.at.ichbinwaehlerisch.api.models;

import com.google.gson.annotations.SerializedName;

public class FAQData extends BaseJsonItem {

    public static final int TYPE_FAQ_QUESTION = 0;
    public static final int TYPE_FAQ_BALLOT = 2;

    @SerializedName("title")
    public String title;

    @SerializedName("text")
    public String text;

    /**
     * The field reads the "imageurl" JSON key, and toString prints it under the label imageURL.
     */
    @SerializedName("imageurl")
    public String votepaperlink;

    public FAQData() {
        super();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("FAQData{");
        sb.append("title='").append(title).append('\'');
        sb.append(", text=").append(text).append('\'');
        sb.append(", imageURL='").append(votepaperlink);
        sb.append('}');
        return sb.toString();
    }
}
