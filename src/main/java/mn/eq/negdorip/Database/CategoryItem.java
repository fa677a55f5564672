/*
 * A category record stored through ORMLite, with the same four indexed columns as
 * BasketCategoryItem. It can be built from a JSON object with id, name and parentid keys, or
 * copied from a BasketCategoryItem. A parentid that is JSON null or absent is stored as
 * topCategoryID 0. hasItems is never read from JSON, so only the copy constructor and setHasItems
 * give it a value other than false.
 */
package mn.eq.negdorip.Database;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItem implements Serializable{

    @DatabaseField(index = true)
    private int categoryID;
    @DatabaseField(index = true)
    private String categoryName;
    @DatabaseField(index = true)
    private boolean hasItems;
    @DatabaseField(index = true)
    private int topCategoryID;

    public CategoryItem() {

        /**
        * Database-tei holbogdoj object hiihed shaardlagatai tul hooson contructor
         */
    }

    /**
     * Missing or mistyped id or name throws JSONException. A parentid that is absent or JSON null
     * becomes 0, while any other value is read as an int.
     */
    public CategoryItem(JSONObject jsonObject) throws JSONException {

        this.categoryID = jsonObject.getInt("id");
        this.categoryName = jsonObject.getString("name");
        if(jsonObject.isNull("parentid"))
            this.topCategoryID = 0;
        else
            this.topCategoryID = jsonObject.getInt("parentid");

    }

    /**
     * Copies all four fields, including hasItems. This makes it the only constructor that can
     * carry a true hasItems into a CategoryItem.
     */
    public CategoryItem(BasketCategoryItem basketCategoryItem) {

        this.categoryName = basketCategoryItem.getCategoryName();
        this.categoryID = basketCategoryItem.getCategoryID();
        this.topCategoryID = basketCategoryItem.getTopCategoryID();
        this.hasItems = basketCategoryItem.isHasItems();

    }

    /**
     * Fills the same fields by the same rules as the one-argument JSON constructor. The boolean
     * argument does not affect the result.
     */
    public CategoryItem(JSONObject jsonObject, boolean isBasket) throws JSONException {

        this.categoryID = jsonObject.getInt("id");
        this.categoryName = jsonObject.getString("name");
        if(jsonObject.isNull("parentid"))
            this.topCategoryID = 0;
        else
            this.topCategoryID = jsonObject.getInt("parentid");

    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isHasItems() {
        return hasItems;
    }

    public void setHasItems(boolean hasItems) {
        this.hasItems = hasItems;
    }

    public int getTopCategoryID() {
        return topCategoryID;
    }

    public void setTopCategoryID(int topCategoryID) {
        this.topCategoryID = topCategoryID;
    }
}
