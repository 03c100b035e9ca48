/*
 * Serializable record of one onboarding submission, which Gson maps to and from JSON using the
 * serialized names shown.
 */
package app.model.submission;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApplicationInfo implements Serializable {
    @SerializedName("applicationId") public String applicationId;
    /**
     * The JSON key is "id", so it fills identifier rather than a field named id.
     */
    @SerializedName("id") public String identifier;
    @SerializedName("phoneNumber") public String phoneNumber;
    @SerializedName("submissionDate") public long submissionDate;

    public ApplicationInfo(String applicationId, String identifier,String phoneNumber, long submissionDate) {
        this.applicationId = applicationId;
        this.identifier = identifier;
        this.phoneNumber = phoneNumber;
        this.submissionDate  = submissionDate;
    }
}
