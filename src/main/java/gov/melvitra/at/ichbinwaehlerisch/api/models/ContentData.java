package gov.melvitra.at.ichbinwaehlerisch.api.models;

import unnamed.akj;

/**
 * Content item with title, text and image link. All three stay null until set, and toString prints
 * them as "null".
 */
public class ContentData extends BaseJsonItem {

    @akj(a = "title")
    public String title;

    @akj(a = "text")
    public String text;

    @akj(a = "imageURL")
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
