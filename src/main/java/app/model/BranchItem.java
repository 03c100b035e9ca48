/*
 * Holds either a bank entry or a branch entry; the fields of the other kind stay null.
 */
package app.model;

/**
 * One bank (bankId, bankNickname) or one branch (branchCode, branchName) of a bank list response.
 */
public class BranchItem {

    public String bankId;
    public String bankNickname;
    public String branchCode;
    public String branchName;

    public BranchItem() {

    }
}
