/*
 * Holds one selected facet value, meaning a facet key and value plus their display names. The
 * constructor sets every field through private setters, and only the key and value can be read
 * back.
 */
package com.a.a.checkout;

public class FacetFilter {
    
    private String facetName;
    
    private String key;

    private String valueName;
    
    private String value;

    public FacetFilter(String facetName, String key, String valueName, String value) {
    	    this.setFacetName(facetName);
    	    this.setKey(key);
    	    this.setValueName(valueName);
    	    this.setValue(value);
    }
	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
	private void setKey(String key) {
		this.key = key;
	}
	private void setFacetName(String facetName) {
		this.facetName = facetName;
	}
	private void setValueName(String valueName) {
		this.valueName = valueName;
	}	
	private void setValue(String value) {
		this.value = value;
	}
}
