// Stand-in for androidx.core:core-telecom (not served): an extension capability as it crosses a binder.
package androidx.core.telecom.extensions;

import android.os.Parcel;
import android.os.Parcelable;

public class Capability implements Parcelable {
  public int featureId;
  public int featureVersion;
  public int[] supportedActions;

  public static final Creator<Capability> CREATOR = new Creator<Capability>() {
    @Override
    public Capability createFromParcel(Parcel in) {
      Capability capability = new Capability();
      capability.featureId = in.readInt();
      capability.featureVersion = in.readInt();
      capability.supportedActions = in.createIntArray();
      return capability;
    }

    @Override
    public Capability[] newArray(int size) {
      return new Capability[size];
    }
  };

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Written bare here, unlike the library's AIDL-generated parcelable, which first writes its
    // fields' total size.
    out.writeInt(featureId);
    out.writeInt(featureVersion);
    out.writeIntArray(supportedActions);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
