package model;

/**
 * One place suggestion: its description ("name, address") and its coordinates.
 */
public class PlaceAutoComplete {
    private String placeDesc;
    private double lat;
    private double lng;

    public PlaceAutoComplete(String placeDesc, double lat, double lng) {
        this.placeDesc = placeDesc;
        this.lat = lat;
        this.lng = lng;
    }

    public String getPlaceDesc() {
        return placeDesc;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /** The text an AutoCompleteTextView puts in its box when this suggestion is picked. */
    @Override
    public String toString() {
        return placeDesc;
    }
}
