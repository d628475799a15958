package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * How an ingredient's amount converts to a household measure. ConversionNum 0 means none;
 * ConvertedQuantity is shown as the server writes it (for example "3/4").
 */
public class IngredientDetails {

    @SerializedName("ConversionNum")
    @Expose
    private Double conversionNum;
    @SerializedName("ConversionUnit")
    @Expose
    private String conversionUnit;
    @SerializedName("UnitMetric")
    @Expose
    private String unitMetric;
    @SerializedName("ConvertedQuantity")
    @Expose
    private String convertedQuantity;

    public Double getConversionNum() {
        return conversionNum;
    }

    public String getConversionUnit() {
        return conversionUnit;
    }

    public String getUnitMetric() {
        return unitMetric;
    }

    public String getConvertedQuantity() {
        return convertedQuantity;
    }
}
