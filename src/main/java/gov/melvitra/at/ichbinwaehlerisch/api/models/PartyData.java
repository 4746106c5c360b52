package gov.melvitra.at.ichbinwaehlerisch.api.models;

import unnamed.akj;

/**
 * Party entry with title, text, link and image URL. All four stay null until set.
 */
public class PartyData extends BaseJsonItem {

    @akj(a = "title")
    public String title;

    @akj(a = "text")
    public String text;

    @akj(a = "link")
    public String link;

    @akj(a = "imageurl")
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
