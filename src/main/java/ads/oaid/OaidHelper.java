package ads.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.brasaren.api.HRApplication;
import com.brasaren.api.util.HRLogUtil;

/**
 * Receives the result of the MdidSdkHelper OAID request and copies the identifier into
 * HRApplication.
 */
public class OaidHelper implements IIdentifierListener {
    public String tag = "MiitHelper";
    public OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null supplier returns before the support flag is set, so HRApplication keeps its
        // previous value.
        if (supplier == null) {
            return;
        }

        HRApplication.setIsSupportOaid(isSupport);

        String oaid = supplier.getOAID();

        HRApplication.oaid = oaid;
        // The callback itself is never called here; with one, the id is also logged.
        if (callback != null) {
            HRLogUtil.i("++++++ids: " + oaid);
        }
    }

    public void requestDeviceIds(Context context) {
        try {
            int errCode;
            try {
                // Passes this object as the listener, so OnSupport may run after this method
                // returns.
                errCode = MdidSdkHelper.InitSdk(context, true, this);
            } catch (Exception ignored) {
                // An exception counts as code 0, which is not in the set below. No OnSupport follows
                // it, so support is cleared here.
                errCode = 0;
                HRApplication.setIsSupportOaid(false);
            }

            // init result codes that mean OAID is not available
            if (errCode == 1008612 ||
                    errCode == 1008613 ||
                    errCode == 1008611 ||
                    errCode == 1008614 ||
                    errCode == 1008615) {
                HRApplication.setIsSupportOaid(false, errCode);
            }
            HRLogUtil.i(tag + ",return value: " + errCode);
        } catch (Exception e) {
            HRLogUtil.e(tag + ",getDeviceIds: " + e.getMessage());
        }
    }

    public interface OaidCallback {
    }
}
