/*
 * Serializable, so a whole Branch can travel in an Intent or Bundle. Its boxed numeric fields
 * default to null rather than 0.
 */
package app.model;

import java.io.Serializable;

/**
 * One ATM or branch of a location/nearestPost reply: id, city, description, latitude, longitude,
 * street, distance (km), province (and branchCode where the reply has it).
 */
public class Branch implements Serializable {

    public Long id;
    public String city;
    public String description;
    public Double latitude;
    public Double longitude;
    public String street;
    public Double distance;
    public String province;
    public String branchCode;

    public Branch() {

    }

    /**
     * Returns the boxed distance, which is null until it is set.
     */
    public Double getDistance() {
        return distance;
    }
}
