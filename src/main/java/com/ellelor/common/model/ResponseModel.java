/*
 * Carries the outcome of a device request. It extends the request fields with an operation status,
 * a reason and raw measure and sync result strings, and can cross process or component boundaries
 * as a Parcelable. writeToParcel writes the superclass fields first and then this class's four
 * fields in a fixed order, and the Parcel constructor reads them back in that same order. The
 * nested IHLOperationStatus groups three per-action statuses and stores each one as an int.
 */
package com.ellelor.common.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class ResponseModel extends RequestModel implements Parcelable {

    public interface OnReceiveListener {
        void onReceive(ResponseModel responseModel);
    }

    public enum IHLActionStatus {
        IHLActionNA(0),            // not action
        IHLActionSuccess(1),        //ACTION SUCCESS
        IHLActionFailed(2),         //ACTION FAILED
        IHLActionCanceled(3);       //ACTION CANCELED

        /**
         * Numeric code held by each constant; the parcel code below stores ordinal() instead, and
         * the two happen to agree (0 to 3) for the current declaration order.
         */
        private int IHLActionStatus;

        IHLActionStatus(int status) {
            this.IHLActionStatus = status;
        }

        public int getIHLActionStatus() {
            return IHLActionStatus;
        }

        public void setIHLActionStatus(int IHLActionStatus) {
            this.IHLActionStatus = IHLActionStatus;
        }
    }

    public IHLOperationStatus operationResult;
    public String reason;
    public String measureResult;
    public String syncResult;

    public ResponseModel(Context context) {
        super(context);
    }

    /**
     * Reads must mirror writeToParcel exactly: base fields first, then operationResult, reason,
     * measureResult, syncResult; changing the order on either side shifts every later field.
     */
    protected ResponseModel(Parcel in) {
        super(in);
        // The nested class's loader lets the framework locate IHLOperationStatus.CREATOR; a null
        // written by writeParcelable comes back as null.
        this.operationResult = in.readParcelable(IHLOperationStatus.class.getClassLoader());
        this.reason = in.readString();
        this.measureResult = in.readString();
        this.syncResult = in.readString();
    }

    @Override
    public String toString() {
        return "ResponseModel{" +
                "operationResult=" + operationResult +
                ", reason='" + reason + '\'' +
                ", measureResult='" + measureResult + '\'' +
                ", syncResult='" + syncResult + '\'' +
                ", apiVersion='" + apiVersion + '\'' +
                ", deviceType=" + deviceType +
                ", deviceMacOrUUID='" + deviceMacOrUUID + '\'' +
                ", action=" + action +
                ", unit=" + unit +
                ", addType=" + addType +
                ", stripType=" + stripType +
                ", bgGODCode='" + bgGODCode + '\'' +
                ", userId='" + userId + '\'' +
                ", age='" + age + '\'' +
                ", height='" + height + '\'' +
                ", weight='" + weight + '\'' +
                ", userSex=" + userSex +
                ", swimSwitch=" + swimSwitch +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first so the Parcel constructor, which calls super(in) before
        // anything else, finds them at the start.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.operationResult, flags);
        dest.writeString(this.reason);
        dest.writeString(this.measureResult);
        dest.writeString(this.syncResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR, which delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<ResponseModel> CREATOR = new Creator<ResponseModel>() {
        @Override
        public ResponseModel createFromParcel(Parcel in) {
            return new ResponseModel(in);
        }

        @Override
        public ResponseModel[] newArray(int size) {
            return new ResponseModel[size];
        }
    };

    public static class IHLOperationStatus implements Parcelable {
        public IHLActionStatus addStatus;
        public IHLActionStatus syncStatus;
        public IHLActionStatus measureStatus;

        public IHLOperationStatus() {

        }

        protected IHLOperationStatus(Parcel in) {
            int tmpAddStatus = in.readInt();
            // -1 restores null; any other value indexes values(), so 2 becomes IHLActionFailed,
            // and reordering the enum constants changes which status an int maps to.
            this.addStatus = tmpAddStatus == -1 ? null : IHLActionStatus.values()[tmpAddStatus];
            int tmpSyncStatus = in.readInt();
            this.syncStatus = tmpSyncStatus == -1 ? null : IHLActionStatus.values()[tmpSyncStatus];
            int tmpMeasureStatus = in.readInt();
            this.measureStatus = tmpMeasureStatus == -1 ? null : IHLActionStatus.values()[tmpMeasureStatus];
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null status is written as -1, and a set one as its ordinal, so the constructor
            // above can tell the two cases apart.
            dest.writeInt(this.addStatus == null ? -1 : this.addStatus.ordinal());
            dest.writeInt(this.syncStatus == null ? -1 : this.syncStatus.ordinal());
            dest.writeInt(this.measureStatus == null ? -1 : this.measureStatus.ordinal());
        }

        public static final Creator<IHLOperationStatus> CREATOR = new Creator<IHLOperationStatus>() {
            @Override
            public IHLOperationStatus createFromParcel(Parcel in) {
                return new IHLOperationStatus(in);
            }

            @Override
            public IHLOperationStatus[]newArray(int size) {
                return new IHLOperationStatus[size];
            }
        };

        @Override
        public String toString() {
            return "IHLOperationStatus{" +
                    "addStatus=" + addStatus +
                    ", syncStatus=" + syncStatus +
                    ", measureStatus=" + measureStatus +
                    '}';
        }
    }
}
