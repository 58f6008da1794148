// Stand-in for the Android data-binding runtime: an observable float field.
package android.databinding;

import java.io.Serializable;

public class ObservableFloat extends BaseObservable implements Serializable {
    private float mValue;

    public ObservableFloat() {
    }

    public ObservableFloat(float value) {
        mValue = value;
    }

    public float get() {
        return mValue;
    }

    public void set(float value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
