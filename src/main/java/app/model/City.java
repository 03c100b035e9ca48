/*
 * Plain holder for one city's id and name strings.
 */
package app.model;

/**
 * One city of transfer/getCityListPost: "cityId" and "cityName".
 */
public class City {

    public String cityId;
    public String cityName;

    public City() {

    }
}
