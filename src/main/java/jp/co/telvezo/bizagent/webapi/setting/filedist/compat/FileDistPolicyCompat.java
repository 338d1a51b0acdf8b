/*
 * Presents one file distribution policy through a single interface, whether it came from the
 * DistributionPolicy model or the external FileDistributionPolicy model. Each constructor fills
 * one field and leaves the other null. Every getter checks DistributionPolicy first, then
 * FileDistributionPolicy, and otherwise returns a fixed default. Partition count, decryption key,
 * IV, range size and separated sizes are read only from DistributionPolicy, and the retry settings
 * only from FileDistributionPolicy, so the other model yields the default. getDistributionType
 * tells callers which model is filled.
 */
package jp.co.telvezo.bizagent.webapi.setting.filedist.compat;

import java.util.Date;

import jp.co.telvezo.bizagent.webapi.setting.filedist.ApkContent;
import jp.co.telvezo.bizagent.webapi.setting.filedist.DistributionPolicy;
import jp.co.telvezo.bizagent.webapi.setting.filedist.DistributionSchedule;
import jp.co.telvezo.bizagent.webapi.setting.filedist.FileContent;
import jp.co.telvezo.bizagent.webapi.setting.filedist.SeparatedFileSize;
import jp.co.telvezo.bizagent.webapi.setting.filedist.external.FileDistributionPolicy;

public class FileDistPolicyCompat {

    /**
     * Only one of these two fields is set per instance, depending on the constructor used.
     */
    private DistributionPolicy mDistributionPolicy;
    private FileDistributionPolicy mFileDistributionPolicy;

    public FileDistPolicyCompat(DistributionPolicy distributionPolicy) {
        mDistributionPolicy = distributionPolicy;
    }

    public FileDistPolicyCompat(FileDistributionPolicy fileDistributionPolicy) {
        mFileDistributionPolicy = fileDistributionPolicy;
    }

    // 0: DistributionPolicy, 1: FileDistributionPolicy, -1: none
    public int getDistributionType() {
        // Passing null to either constructor leaves both fields null, so this returns -1 and every
        // getter returns its default.
        if (mDistributionPolicy != null) {
            return 0;
        }else if (mFileDistributionPolicy != null) {
            return 1;
        }
        return -1;
    }


    public String getPolicyIdentifier() {
        // Shared getters follow one pattern: start from the default, then take the value from
        // whichever model is set, preferring DistributionPolicy.
        String ret = null;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getPolicyIdentifier();
        } else if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.getPolicyIdentifier();
        }
        return ret;
    }

    public String getPolicyUuid() {
        String ret = null;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getPolicyUuid();
        } else if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.getPolicyUuid();
        }
        return ret;
    }

    public boolean isDeviceNotification() {
        boolean ret = false;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.isDeviceNotification();
        } else if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.isDeviceNotification();
        }
        return ret;
    }

    public String getFileUrl() {
        String ret = null;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getFileUrl();
        } else if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.getFileUrl();
        }
        return ret;
    }

    public int getFileSize() {
        // 0 is returned when neither model is set, which callers cannot tell apart from a real
        // size of 0.
        int ret = 0;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getFileSize();
        } else if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.getFileSize();
        }
        return ret;
    }

    public String getFileMd5() {
        String ret = null;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getFileMd5();
        } else if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.getFileMd5();
        }
        return ret;
    }

    public int getFilePartitionNum() {
        // The default is 1 rather than 0, so a wrapper around an external policy, or an empty
        // wrapper, reports a single unsplit file. For example, an instance built from
        // FileDistributionPolicy returns 1 here.
        int ret = 1;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getFilePartitionNum();
        }
        return ret;
    }

    public byte[] getDecryptionKey() {
        // The key and the IV below are read only from DistributionPolicy; for an external policy
        // both stay null.
        byte[] ret = null;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getDecryptionKey();
        }
        return ret;
    }

    public byte[] getInitializationVector() {
        byte[] ret = null;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getInitializationVector();
        }
        return ret;
    }

    public int getRangeRequestSize() {
        // Range request size is read only from DistributionPolicy; an external policy gives 0.
        int ret = 0;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getRangeRequestSize();
        }
        return ret;
    }

    public FileContent getFileContent() {
        FileContent ret = null;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getFileContent();
        } else if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.getFileContent();
        }
        return ret;
    }

    public ApkContent getApkContent() {
        ApkContent ret = null;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getApkContent();
        } else if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.getApkContent();
        }
        return ret;
    }

    public DistributionSchedule getDistributionSchedule() {
        DistributionSchedule ret = null;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getDistributionSchedule();
        } else if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.getDistributionSchedule();
        }
        return ret;
    }

    public Date getRedistributedAt() {
        Date ret = null;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getRedistributedAt();
        } else if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.getRedistributedAt();
        }
        return ret;
    }

    public SeparatedFileSize[] getSeparatedFileSizeList() {
        // Returns null, not an empty array, for an external policy, so callers must null-check
        // before iterating.
        SeparatedFileSize[] ret = null;
        if (mDistributionPolicy != null) {
            ret = mDistributionPolicy.getSeparatedFileSizeList();
        }
        return ret;
    }

    public int getMaxRetryCount() {
        // The four retry values are read only from FileDistributionPolicy. A DistributionPolicy
        // wrapper gets 0 from getMaxRetryCount, getRetryIntervalCap, getRetryIntervalBase and
        // getRetryIntervalDispersionCoefficient alike.
        int ret = 0;
        if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.getMaxRetryCount();
        }
        return ret;
    }

    public int getRetryIntervalCap() {
        int ret = 0;
        if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.getRetryIntervalCap();
        }
        return ret;
    }

    public int getRetryIntervalBase() {
        int ret = 0;
        if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.getRetryIntervalBase();
        }
        return ret;
    }
    public int getRetryIntervalDispersionCoefficient() {
        int ret = 0;
        if (mFileDistributionPolicy != null) {
            ret = mFileDistributionPolicy.getRetryIntervalDispersionCoefficient();
        }
        return ret;
    }
}
