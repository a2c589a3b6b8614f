package com.pelvalio.classified.json;

/**
 * The name list adapters use for ViewUtils' cached view lookup (ViewHolder.get).
 */
public class ViewHolder extends ViewUtils {
}
