/*
 * Plain holder for one city's code and description strings.
 */
package app.model;

/**
 * One city of loan/getCityList: code and name ("desc").
 */
public class CityItem {

    public String code;
    public String description;

    public CityItem() {
    }
}
