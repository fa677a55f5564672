/*
 * Holds one product record, both as an ORMLite-persisted row where every field is an indexed
 * column and as a Serializable value. Instances come from one of three constructors: parsing a
 * server JSON object, copying another GoodItem, or converting an OrderedGoodItem, the last two
 * reading the source through its getters. The JSON path chooses the price by price level and
 * classifies the two prices through changeGoodType. It also scales the resource count for boxed
 * goods and decides whether ordering is allowed. The rest are plain accessors, except that reading
 * the payment description rewrites it as plain text.
 */
package mn.eq.negdorip.Database;

import android.text.Html;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import mn.eq.negdorip.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodItem implements Serializable {

	@DatabaseField(index = true)
	private int goodID = 0;
	@DatabaseField(index = true)
	private int saveType = 0;

	/**
	 * Price classification code: 1 to 4 when the JSON has both price2 and pricelevel, otherwise
	 * left at 0; see changeGoodType.
	 */
	@DatabaseField(index = true)
	private int goodType = 0;
	/**
	 * Holds the price chosen by the JSON price level, which is not always the base price.
	 */
	@DatabaseField(index = true)
	private int goodPrice = 0;
	@DatabaseField(index = true)
	private int goodPackageCount = 0;
	@DatabaseField(index = true)
	private int goodOrderCount = 0;
	@DatabaseField(index = true)
	private int goodProducerID = 0;

	/**
	 * Parsed from a string; 0 when the key is missing or its text is not an integer.
	 */
	@DatabaseField(index = true)
	private int goodDeliveryLimit = 0;
	@DatabaseField(index = true)
	private int goodLoanDay = 0;
	@DatabaseField(index = true)
	private String goodTypeString = "";
	@DatabaseField(index = true)
	private String goodImageURL = "";
	@DatabaseField(index = true)
	private String goodName = "";
	@DatabaseField(index = true)
	private String goodSize = "";
	@DatabaseField(index = true)
	private String goodDescription = "";
	@DatabaseField(index = true)
	private String goodProducerName = "";
	@DatabaseField(index = true)
	private String goodDeliveryDate = "";
	
	@DatabaseField(index = true)
	private String goodPaymentDescription = "";
	@DatabaseField(index = true)
	private String goodBrandName = "";
	@DatabaseField(index = true)
	private String goodProducedCountry = "";
	@DatabaseField(index = true)
	private String goodBarCode = "";
	@DatabaseField(index = true)
	private String goodPackage = "";
	@DatabaseField(index = true)
	private String goodProducerImageURL = "";
	@DatabaseField(index = true)
	private String saveDuration = ""; // Онцгой хадгалалтын хугацаа
	/**
	 * True unless the JSON isbox flag equals 1; it also decides how goodResource is scaled.
	 */
	@DatabaseField(index = true)
	private boolean goodIsSellOne = false;
	@DatabaseField(index = true)
	private int isDeletable = 0;
	/**
	 * Defaults to true, but the JSON constructor always overwrites it from the descriptiondaylimit
	 * field.
	 */
	@DatabaseField(index = true)
	private boolean canOrder = true;
	@DatabaseField(index = true)
	private boolean isExistInBasket = false;
	@DatabaseField(index = true)
	private boolean isBasketItem = false;
	@DatabaseField(index = true)
	private int basketID = 0;

	@DatabaseField(index = true)
	private boolean isLimitBount = false;
	
	/**
	 * For boxed goods this is the per-unit resource times goodPackageCount.
	 */
	@DatabaseField(index = true)
	private int goodResource = 0;
	
	public GoodItem() {
		
	}

	/**
	 * Copies the listed fields through the source's getters. saveType, goodIsSellOne, canOrder,
	 * the basket flags, basketID and isLimitBount are not copied and keep their field defaults,
	 * such as canOrder true. Because getGoodPaymentDescription converts HTML, the copy receives
	 * plain text.
	 */
	public GoodItem(GoodItem goodItem) {
		goodID = goodItem.getGoodID();

		goodPrice = goodItem.getGoodPrice();
		goodType = goodItem.getGoodType();
		goodPackageCount = goodItem.getGoodPackageCount();
		goodOrderCount = 0;
		goodProducerID = goodItem.getGoodProducerID();

		goodImageURL = goodItem.getGoodImageURL();
		goodName = goodItem.getGoodName();
		goodTypeString = goodItem.getGoodTypeString();
		goodSize = goodItem.getGoodSize();
		goodDescription = goodItem.getGoodDescription();

		goodProducerImageURL = goodItem.getGoodProducerImageURL();
		goodProducerName = goodItem.getGoodProducerName();
		goodDeliveryDate = goodItem.getGoodDeliveryDate();
		goodDeliveryLimit = goodItem.getGoodDeliveryLimit();
		goodLoanDay = goodItem.getGoodLoanDay();
		goodPaymentDescription = goodItem.getGoodPaymentDescription();
		goodBrandName = goodItem.getGoodBrandName();
		goodProducedCountry = goodItem.getGoodProducedCountry();
		goodBarCode = goodItem.getGoodBarCode();
		goodPackage = goodItem.getGoodPackage();

		isDeletable = goodItem.getIsDeletable();

		saveDuration = goodItem.getSaveDuration();
		
		// This later assignment replaces the zero set above, so the copy ends with the source's
		// order count.
		goodOrderCount = goodItem.getGoodOrderCount();
		
		goodResource = goodItem.getGoodResource();
	}

	/**
	 * Uses the same field mapping from an OrderedGoodItem; goodOrderCount stays 0 and the flags
	 * keep their defaults.
	 */
	public GoodItem(OrderedGoodItem orderedGoodItem) {
		goodID = orderedGoodItem.getGoodID();

		goodPrice = orderedGoodItem.getGoodPrice();
		goodType = orderedGoodItem.getGoodType();
		goodPackageCount = orderedGoodItem.getGoodPackageCount();
		goodOrderCount = 0;
		goodProducerID = orderedGoodItem.getGoodProducerID();

		goodImageURL = orderedGoodItem.getGoodImageURL();
		goodName = orderedGoodItem.getGoodName();
		goodTypeString = orderedGoodItem.getGoodTypeString();
		goodSize = orderedGoodItem.getGoodSize();
		goodDescription = orderedGoodItem.getGoodDescription();

		goodProducerImageURL = orderedGoodItem.getGoodImageURL();
		goodProducerName = orderedGoodItem.getGoodProducerName();
		goodDeliveryDate = orderedGoodItem.getGoodDeliveryDate();
		goodDeliveryLimit = orderedGoodItem.getGoodDeliveryLimit();
		goodLoanDay = orderedGoodItem.getGoodLoanDay();
		goodPaymentDescription = orderedGoodItem.getGoodPaymentDescription();
		goodBrandName = orderedGoodItem.getGoodBrandName();
		goodProducedCountry = orderedGoodItem.getGoodProducedCountry();
		goodBarCode = orderedGoodItem.getGoodBarCode();
		goodPackage = orderedGoodItem.getGoodPackage();

		isDeletable = orderedGoodItem.getIsDeletable();

		saveDuration = orderedGoodItem.getSaveDuration();
		
		goodResource = orderedGoodItem.getGoodResource();
	}

	/**
	 * getInt and getString throw JSONException when a required key is absent, such as id, price,
	 * count, isbox, inventorid or name, and then no object is built.
	 */
	public GoodItem(JSONObject object) throws JSONException {
		goodID = object.getInt("id");
		// Without pricelevel the base price is used; level 1 takes price and any other level takes
		// price2, e.g. pricelevel 2, price 100, price2 90 gives goodPrice 90.
		if (object.has("pricelevel")) {
			if (object.getInt("pricelevel") == 1) {
				goodPrice = object.getInt("price");
			} else {
				goodPrice = object.getInt("price2");
			}
		} else {
			goodPrice = object.getInt("price");
		}
		// The JSON gives a relative image path, which gets the host prefix here.
		goodImageURL = Utils.MAIN_HOST + object.getString("imagepath");
		// goodType stays 0 unless both price2 and pricelevel are present.
		if (object.has("price2") && object.has("pricelevel")) {
			changeGoodType(object.getInt("price"), object.getInt("price2"),
					object.getInt("pricelevel"));
		}
		goodPackageCount = object.getInt("count");
		// Any isbox value other than 1 counts as sold singly.
		if (object.getInt("isbox") == 1) {
			goodIsSellOne = false;
		} else {
			goodIsSellOne = true;
		}

		// A missing or null resource leaves goodResource at 0. Boxed goods multiply by the package
		// count, e.g. resource 3 and count 12 give 36.
		if (object.has("resource") && !object.isNull("resource")) {
			if (!goodIsSellOne) {
				goodResource = object.getInt("resource") * goodPackageCount;
			} else {
				goodResource = object.getInt("resource");
			}
		}
		
		goodProducerID = object.getInt("inventorid");
		goodProducerName = object.getString("inventorname");

		// getString throws on a missing key and parseInt throws on non-numeric text; both cases
		// end with a limit of 0.
		try {
			goodDeliveryLimit = Integer.parseInt(object
					.getString("deliverymincost"));
		} catch (Exception e) {
			goodDeliveryLimit = 0;
		}

		goodName = object.getString("name");
		goodSize = object.getString("size");
		goodDescription = object.getString("description");
		if (object.has("days")) {
			goodDeliveryDate = object.getString("days");
		}

		goodBrandName = object.getString("brandname");
		goodProducedCountry = object.getString("country");
		goodBarCode = object.getString("barcode");
		goodPackage = object.getString("savalgaa");
		// The unit name is appended only to a non-empty size, e.g. size "500" and majorname "g"
		// become "500 g"; an empty size stays empty.
		if (goodSize.length() > 0) {
			goodSize = goodSize + " " + object.getString("majorname");
		}
		saveDuration = object.getString("expire");
		// isNull is true for both a missing key and a JSON null, so catname may be absent.
		if (!object.isNull("catname")) {
			goodTypeString = object.getString("catname");
		}
		// Ordering is allowed only if this field is present and non-empty, and its second part
		// parses as an integer.
		if (!object.isNull("descriptiondaylimit")) {
			if (!object.getString("descriptiondaylimit").isEmpty()) {
				// payment description and loan days are joined by a separator token
				String[] strings = object.getString("descriptiondaylimit")
						.split("mpibeku");
				// Text without the separator yields one part, so strings[1] throws and canOrder
				// becomes false, although goodPaymentDescription has already taken the whole text.
				try {
					goodPaymentDescription = strings[0];
					goodLoanDay = Integer.parseInt(strings[1]);
					canOrder = true;
				} catch (Exception e) {
					canOrder = false;
				}
			} else {
				canOrder = false;
			}

		} else {
			canOrder = false;
		}

		// A basket count of 0 or less leaves isExistInBasket false and the order count untouched.
		if (object.has("basketcount")) {
			if (object.getInt("basketcount") > 0) {
				isExistInBasket = true;
				goodOrderCount = object.getInt("basketcount");
			}
		}

		if (object.has("basketid")) {
			if (object.has("basketid")) {
				basketID = object.getInt("basketid");
			}

		}

		// Runs after the basket check, so orderedcount wins over basketcount when both are
		// present.
		if (object.has("orderedcount")) {
			goodOrderCount = object.getInt("orderedcount");
		}
	}

	/**
	 * Classifies from the base price, the second price and the level. price2 of 0 at level 1 gives
	 * 1. price2 above price1 gives 2 at level 1 and 3 at level 2, while price1 above price2 gives
	 * 3 at level 1 and 2 at level 2. Anything else, such as equal prices or another level, gives
	 * 4. E.g. 100, 120, level 1 gives 2.
	 */
	private void changeGoodType(int price1, int price2, int priceLevel) {
		if (price2 == 0 && priceLevel == 1) {
			goodType = 1;
		} else if (price2 > price1 && priceLevel == 1) {
			goodType = 2;
		} else if (price2 > price1 && priceLevel == 2) {
			goodType = 3;
		} else if (price1 > price2 && priceLevel == 1) {
			goodType = 3;
		} else if (price1 > price2 && priceLevel == 2) {
			goodType = 2;
		} else {
			goodType = 4;
		}
	}

	public int getGoodID() {
		return goodID;
	}

	public void setGoodID(int goodID) {
		this.goodID = goodID;
	}

	public int getSaveType() {
		return saveType;
	}

	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}

	public boolean isGoodIsSellOne() {
		return goodIsSellOne;
	}

	public void setGoodIsSellOne(boolean goodIsSellOne) {
		this.goodIsSellOne = goodIsSellOne;
	}

	public int getGoodType() {
		return goodType;
	}

	public void setGoodType(int goodType) {
		this.goodType = goodType;
	}

	public int getGoodPrice() {
		return goodPrice;
	}

	public void setGoodPrice(int goodPrice) {
		this.goodPrice = goodPrice;
	}

	public int getGoodPackageCount() {
		return goodPackageCount;
	}

	public void setGoodPackageCount(int goodPackageCount) {
		this.goodPackageCount = goodPackageCount;
	}

	public int getGoodOrderCount() {
		return goodOrderCount;
	}

	public void setGoodOrderCount(int goodOrderCount) {
		this.goodOrderCount = goodOrderCount;
	}

	public int getGoodProducerID() {
		return goodProducerID;
	}

	public void setGoodProducerID(int goodProducerID) {
		this.goodProducerID = goodProducerID;
	}

	public String getGoodImageURL() {
		return goodImageURL;
	}

	public void setGoodImageURL(String goodImageURL) {
		this.goodImageURL = goodImageURL;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getGoodSize() {
		return goodSize;
	}

	public void setGoodSize(String goodSize) {
		this.goodSize = goodSize;
	}

	public String getGoodDescription() {
		return goodDescription;
	}

	public void setGoodDescription(String goodDescription) {
		this.goodDescription = goodDescription;
	}

	public String getGoodProducerName() {
		return goodProducerName;
	}

	public void setGoodProducerName(String goodProducerName) {
		this.goodProducerName = goodProducerName;
	}

	public int getGoodDeliveryLimit() {
		return goodDeliveryLimit;
	}

	public void setGoodDeliveryLimit(int goodDeliveryLimit) {
		this.goodDeliveryLimit = goodDeliveryLimit;
	}

	public String getGoodDeliveryDate() {
		return goodDeliveryDate;
	}

	public void setGoodDeliveryDate(String goodDeliveryDate) {
		this.goodDeliveryDate = goodDeliveryDate;
	}

	public int getGoodLoanDay() {
		return goodLoanDay;
	}

	public void setGoodLoanDay(int goodLoanDay) {
		this.goodLoanDay = goodLoanDay;
	}

	/**
	 * Each read replaces the stored value with its Html.fromHtml plain text, so after the first
	 * call the field no longer holds the original markup; the copy constructors also read through
	 * here.
	 */
	public String getGoodPaymentDescription() {
		if (goodPaymentDescription != null)
			goodPaymentDescription = Html.fromHtml(goodPaymentDescription).toString();
		return goodPaymentDescription;
	}

	public void setGoodPaymentDescription(String goodPaymentDescription) {
		this.goodPaymentDescription = goodPaymentDescription;
	}

	public String getGoodBrandName() {
		return goodBrandName;
	}

	public void setGoodBrandName(String goodBrandName) {
		this.goodBrandName = goodBrandName;
	}

	public String getGoodProducedCountry() {
		return goodProducedCountry;
	}

	public void setGoodProducedCountry(String goodProducedCountry) {
		this.goodProducedCountry = goodProducedCountry;
	}

	public String getGoodBarCode() {
		return goodBarCode;
	}

	public void setGoodBarCode(String goodBarCode) {
		this.goodBarCode = goodBarCode;
	}

	public String getGoodPackage() {
		return goodPackage;
	}

	public void setGoodPackage(String goodPackage) {
		this.goodPackage = goodPackage;
	}

	public String getGoodTypeString() {
		return goodTypeString;
	}

	public void setGoodTypeString(String goodTypeString) {
		this.goodTypeString = goodTypeString;
	}

	public String getGoodProducerImageURL() {
		return goodProducerImageURL;
	}

	public void setGoodProducerImageURL(String goodProducerImageURL) {
		this.goodProducerImageURL = goodProducerImageURL;
	}

	public int getIsDeletable() {
		return isDeletable;
	}

	public void setIsDeletable(int isDeletable) {
		this.isDeletable = isDeletable;
	}

	public String getSaveDuration() {
		return saveDuration;
	}

	public void setSaveDuration(String saveDuration) {
		this.saveDuration = saveDuration;
	}

	public boolean isCanOrder() {
		return canOrder;
	}

	public void setCanOrder(boolean canOrder) {
		this.canOrder = canOrder;
	}

	public boolean isExistInBasket() {
		return isExistInBasket;
	}

	public void setIsExistInBasket(boolean isExistInBasket) {
		this.isExistInBasket = isExistInBasket;
	}

	public boolean isBasketItem() {
		return isBasketItem;
	}

	public void setIsBasketItem(boolean isBasketItem) {
		this.isBasketItem = isBasketItem;
	}

	public int getBasketID() {
		return basketID;
	}

	public void setBasketID(int basketID) {
		this.basketID = basketID;
	}

	public boolean isLimitBount() {
		return isLimitBount;
	}

	public void setIsLimitBount(boolean isLimitBount) {
		this.isLimitBount = isLimitBount;
	}

	public int getGoodResource() {
		return goodResource;
	}

	public void setGoodResource(int goodResource) {
		this.goodResource = goodResource;
	}

}
