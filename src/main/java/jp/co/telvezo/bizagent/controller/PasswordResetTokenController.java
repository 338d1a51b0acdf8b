package jp.co.telvezo.bizagent.controller;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;

import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * Controller class for APIs relating to password reset token
 *
 */
public class PasswordResetTokenController
{
    private final Context mContext;

    /**
     * Constructor
     *
     * @param context context
     */
    public PasswordResetTokenController(Context context)
    {
        mContext = context;
    }

    /**
     * Check if token for password reset is active
     *
     * @return true if the token is active or the API is not supported
     */
    public boolean isResetPasswordTokenActive()
    {
        // Defaults to true, so devices below Oreo report the token as active.
        boolean isResetPasswordTokenActive = true;

        if (BuildInfomation.isSupportedOreoApi())
        {
            ComponentName componentName = new ComponentName(mContext, AgentAdminReceiver.class);
            DevicePolicyManager dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);

            // A missing DevicePolicyManager is treated as an inactive token.
            if (dpm == null || !dpm.isResetPasswordTokenActive(componentName))
            {
                isResetPasswordTokenActive = false;
            }
        }

        return isResetPasswordTokenActive;
    }

    /**
     * Check if the user can authenticate with the device credential
     *
     * @return true if authentication is possible or the API is not supported
     */
    public boolean canAuthenticate()
    {
        // Below Android R this check is skipped and true is returned.
        if (BuildInfomation.isSupportedRApi())
        {
            BiometricManager biometricManager = (BiometricManager) mContext.getSystemService(Context.BIOMETRIC_SERVICE);

            // Only DEVICE_CREDENTIAL (PIN, pattern or password) is tested. Any result other than
            // BIOMETRIC_SUCCESS, or a missing manager, gives false.
            return biometricManager != null && biometricManager.canAuthenticate(BiometricManager.Authenticators.DEVICE_CREDENTIAL) == BiometricManager.BIOMETRIC_SUCCESS;
        }

        return true;
    }
}
