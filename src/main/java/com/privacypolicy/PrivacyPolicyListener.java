package com.privacypolicy;

/**
 * Told when the user accepts the privacy policy.
 */
public interface PrivacyPolicyListener {
	void onPrivacyAccepted();
}
