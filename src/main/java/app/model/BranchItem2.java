/*
 * Plain holder for one branch's code and description strings.
 */
package app.model;

/**
 * One branch of loan/getBranchList: code and name ("desc").
 */
public class BranchItem2 {

    public String code;
    public String description;

    public BranchItem2() {
    }
}
