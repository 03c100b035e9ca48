/*
 * Carries the onboarding application's state between steps as public fields. Nothing here checks
 * or fills them, so each stays null until a step sets it.
 */
package app.model;

import app.model.dto.PersonResponse;

/**
 * The application being filled in by the online onboarding steps. id and applicationId come from
 * the OTP check and go with every later request; resident is the population record returned for
 * the selfie and is shown on the biodata step.
 */
public class OnboardingData {
    public String id;
    public String applicationId;
    public String phoneNumber;
    public String email;
    public String deviceToken;
    public PersonResponse resident;
}
