/*
 * Builds a full product view from two JSON objects: the summary fields come from the
 * ProductSummary constructor, and the detail object supplies images, description, colour
 * variations, options, returns and delivery text, price range, badge and categories. Each key is
 * read only when it is present and not null. All reads share one try block, so the first
 * JSONException stops parsing and the later fields keep their defaults. The getters return the
 * stored objects themselves, not copies.
 */
package com.a.a.checkout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail extends ProductSummary {
    
    private JSONObject mainImage;
    
    private JSONArray resizedImages;
    
    private JSONArray colourVariations;
    
    /**
     * Stays false unless detailData has hasPriceRange set to true; the lowest and highest prices
     * are read only in that case.
     */
    private boolean hasPriceRange;
    
    /**
     * Price amounts as strings taken from each price object's "amount"; either one can stay null
     * even when hasPriceRange is true.
     */
    private String lowestPrice, highestPrice;

    private boolean hasImageSpinSet;
    
    private String longDescription;
    
    private String productMessage;
    
    private JSONArray sortedOptions;
        
    private String returnsInfo;
    
    private String deliveryInfo;
    
    private String url;
    
    private JSONArray categories;
    
    private String badgeImage;
    
    public ProductDetail(JSONObject productData, JSONObject detailData) {
        super(productData);
        
        this.hasPriceRange = false;
        // Created before the try, so getColourVariations gives an empty array, not null, when
        // there are no variations or parsing fails.
        this.colourVariations = new JSONArray();
        
        try {
            if (!detailData.isNull("resizedMainImage")) {
                this.mainImage = detailData.getJSONObject("resizedMainImage");
            }
            if (!detailData.isNull("resizedImages")) {
                this.resizedImages = detailData.getJSONArray("resizedImages");
            }
            if (!detailData.isNull("longDescription")) {
                this.longDescription = detailData.getString("longDescription");
            }
            if (!detailData.isNull("hasImageSpinSet")) {
                this.hasImageSpinSet = detailData.getBoolean("hasImageSpinSet");
            }
            
            if (!detailData.isNull("variations")) {
                JSONObject jsonObject = detailData.getJSONObject("variations");
                if (!jsonObject.isNull("COLOUR")) {
                    JSONArray colourVariationData = jsonObject.getJSONArray("COLOUR");
                    for (int i = 0; i < colourVariationData.length(); i++) {
                        JSONObject colourVariation = colourVariationData.getJSONObject(i);
                        // getSku() was already set by the superclass constructor. Variations with
                        // this product's own SKU are left out, so for variations A, B and C on
                        // product B the list holds A and C. An entry without a SKU throws and ends
                        // the whole parse.
                        if (!colourVariation.getString("SKU").equals(getSku())) {
                            this.colourVariations.put(colourVariation);
                        }
                    }
                }                
            }
            if (!detailData.isNull("productMessages")) {
                JSONArray messages = detailData.getJSONArray("productMessages");
                // Only the text of the first message is kept; an empty array leaves productMessage
                // null.
                if (messages.length() > 0) {
                    this.productMessage = messages.getJSONObject(0).getString("text");
                }
            }
            if (!detailData.isNull("sortedOptions")) {
                this.sortedOptions = detailData.getJSONArray("sortedOptions");
            }
			if (!detailData.isNull("informationBlocks")) {
				JSONArray infoBlocks = detailData.getJSONArray("informationBlocks");
				for (int i = 0; i < infoBlocks.length() ; i++) {
					JSONObject itemInfo = infoBlocks.getJSONObject(i);
					if (!itemInfo.isNull("title")) {
						String title = itemInfo.getString("title");
						// Titles are matched exactly, case included; if a title repeats, the
						// content of the later block wins.
						if (title.equals("RETURNS")) {
							this.returnsInfo = itemInfo.getString("content");
						} else if (title.equals("DELIVERY")) {
							this.deliveryInfo = itemInfo.getString("content");
						}
					}
				}
			}
			if (!detailData.isNull("URL")) {
				this.url = detailData.getString("URL");
			}
            if (!detailData.isNull("hasPriceRange")) {
                if (detailData.getBoolean("hasPriceRange") == true) {
                    this.hasPriceRange = true;
                    if (!detailData.isNull("lowestPrice")) {
                        JSONObject lowestPriceObject = detailData.getJSONObject("lowestPrice");
                        if (!lowestPriceObject.isNull("amount")) {
                            this.lowestPrice = lowestPriceObject.getString("amount");
                        }                        
                    }
                    if (!detailData.isNull("highestPrice")) {
                        JSONObject highestPriceObject = detailData.getJSONObject("highestPrice");
                        if (!highestPriceObject.isNull("amount")) {
                            this.highestPrice = highestPriceObject.getString("amount");
                        }                        
                    }                    
                }
            }
            if (!detailData.isNull("productBadges")) {
				JSONArray badges = detailData.getJSONArray("productBadges");
				// Only the first badge is used, and only if it has an image.
				if ( badges.length() != 0) {
					JSONObject badge = badges.getJSONObject(0);
					if (!badge.isNull("image")) {
						  this.badgeImage = badge.getString("image");
					}
				}			
			}	
            if (!detailData.isNull("categories")) {
                this.categories = detailData.getJSONArray("categories");
            }            
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        }        
    }
    
    public String getLongDescription() {
        return this.longDescription;
    }
    
    public JSONObject getMainImage() {
        return this.mainImage;
    }
    
    public JSONArray getResizedImages() {
        return this.resizedImages;
    }
    
    public JSONArray getColourVariations() {
        return this.colourVariations;
    }
    
    public String getProductMessage() {
        return this.productMessage;
    }

    public JSONArray getSortedOptions() {
        return this.sortedOptions;
    }
    
    public String getReturnsInfo() {
        return this.returnsInfo;
    }
    
    public String getDeliveryInfo() {
        return this.deliveryInfo;
    }
    
    public String getUrl() {
        return this.url;
    }
    
    /**
     * Boxes the primitive field, so this never returns null.
     */
    public Boolean getHasPriceRange() {
        return this.hasPriceRange;
    }
    
    public String getLowestPrice() {
        return this.lowestPrice;
    }

    public String getHighestPrice() {
        return this.highestPrice;
    }    
    
    public JSONArray getCategories() {
        return this.categories;
    }
        
    /**
     * Returns the name of the last entry in categories. An empty array raises JSONException inside
     * getJSONObject(-1), which is caught and gives null; no categories give null too.
     */
    public String getCategoryName() {
        if (categories == null) {
            return null;
        }
        try {
            // For categories [{"name":"Home"},{"name":"Lamps"}] this reads index 1 and returns
            // "Lamps"; a last entry without a name gives null.
            JSONObject category = categories.getJSONObject(categories.length() - 1);
            if (!category.isNull("name")) {
                return category.getString("name");
           }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
