/*
 * Common base for the Gson models, mapping the JSON keys itemid, itemproviderid, detailtype and
 * type to fields that have plain getters and setters. Because it is Serializable, it and its
 * subclasses can be written with Java serialization.
 */
package gov.melvitra.at.ichbinwaehlerisch.api.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BaseJsonItem implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public static final int TYPE_PARTY = 6012;
    public static final int TYPE_FAQ = 6012;
    
    /**
     * The item id is kept as a string, and UserData.userId() returns this field.
     */
    @SerializedName("itemid")
    protected String itemid;
    @SerializedName("itemproviderid")
    protected int itemproviderid;
    @SerializedName("detailtype")
    protected int detailtype;

    @SerializedName("type")
    public int type;

    public BaseJsonItem() {
    }

    public int getDetailtype() {
        return detailtype;
    }

    public String getItemID() {
        return itemid;
    }

    public int getItemProviderID() {
        return itemproviderid;
    }

    public int getType() {
        return type;
    }

    public void setDetailtype(int detailtype) {
        this.detailtype = detailtype;
    }

    public void setItemID(String itemID) {
        this.itemid = itemID;
    }

    public void setItemProviderID(int provider) {
        this.itemproviderid = provider;
    }

    public void setType(int type) {
        this.type = type;
    }

}
