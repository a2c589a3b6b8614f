package com.pelvalio.classified.data.mall.bean;

import com.pelvalio.classified.bean2.ShopInfo;

import java.util.List;

/**
 * The tracking of one shipment, as ResponseParser.parseLogistics fills it: the courier number
 * lands in website, the courier company in banner and the trace rows in attributes.
 */
public class LogisticsInfo extends ShopInfo {
    private String status;

    public List<Attribute> getTraces() {
        return getAttributes();
    }

    public String getCompany() {
        return getBanner();
    }

    public String getNumber() {
        return getWebsite();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
