/*
 * Kinds of content reported to the host through onItemReceived, such as Empty or Default.
 */
package com.quiz;

public enum ContentType {
    ProductList,
    
    Refine,
    
    ProductDetails,
    
    FacetValues,
    
    Empty,
    
    Default,
}
