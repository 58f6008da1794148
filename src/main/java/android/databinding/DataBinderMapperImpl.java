package android.databinding;

import android.view.View;

import com.ellelor.layer.R;
import com.ellelor.databinding.AboutBinding;
import com.ellelor.databinding.ActionBarBinding2;
import com.ellelor.databinding.ActionPanelBinding;
import com.ellelor.databinding.BtScanPageBinding;
import com.ellelor.databinding.BtScanResultListBinding;
import com.ellelor.databinding.BtScanResultBinding;
import com.ellelor.databinding.BtScanResultItemBinding;
import com.ellelor.databinding.QrPreviewMaskBinding;
import com.ellelor.databinding.ScanListBinding;
import com.ellelor.databinding.BgDetailBinding;
import com.ellelor.databinding.ButtonLinearBinding;
import com.ellelor.databinding.DataItemSpaceBinding;
import com.ellelor.databinding.DateItemBinding;
import com.ellelor.databinding.HsMeasureBinding;
import com.ellelor.databinding.BpMeasureResultBinding;
import com.ellelor.databinding.BpOfflineItemBinding;
import com.ellelor.databinding.EcgGuideBinding;
import com.ellelor.databinding.EcgMeasureBinding;
import com.ellelor.databinding.EcgSaveListBinding;
import com.ellelor.databinding.ItemBgBatteryBinding;
import com.ellelor.databinding.LogoBinding;
import com.ellelor.databinding.LogoStatusBinding;
import com.ellelor.databinding.LogoTextBinding;
import com.ellelor.databinding.LogoTextBinding2;
import com.ellelor.databinding.LogoTextBindingA;
import com.ellelor.databinding.OfflineDataCenterBinding2;
import com.ellelor.databinding.OfflineDataTextBinding;
import com.ellelor.databinding.PoMeasureBinding;
import com.ellelor.databinding.PoResultPulseBinding;
import com.ellelor.databinding.OfflineItemBinding2;
import com.ellelor.databinding.OfflineReportItemBinding;
import com.ellelor.databinding.OfflineDataBinding;
import com.ellelor.databinding.ReportListBinding;
import com.ellelor.databinding.ResultLayoutBinding;
import com.ellelor.databinding.SaveBarBindingImpl;
import com.ellelor.databinding.ThermBatteryBinding;
import com.ellelor.databinding.ThermMeasurementBinding;
import com.ellelor.databinding.ActionBarBinding;
import com.ellelor.databinding.ActionButtonBinding;
import com.ellelor.databinding.ActionItemBinding;
import com.ellelor.databinding.BatteryImageBinding;
import com.ellelor.databinding.BatteryLayerBinding;
import com.ellelor.databinding.BgResultBinding;
import com.ellelor.databinding.BgSummaryBinding;
import com.ellelor.databinding.BpMeasureBinding2;
import com.ellelor.databinding.BpResultShowBinding;
import com.ellelor.databinding.DataItemUnitBinding;
import com.ellelor.databinding.DateLayoutBinding2;
import com.ellelor.databinding.DeviceStatusBinding;
import com.ellelor.databinding.EcgGuideAltBinding;
import com.ellelor.databinding.EcgGuideBinding4;
import com.ellelor.databinding.EcgReportSaveBinding;
import com.ellelor.databinding.EcgSelectItemBinding;
import com.ellelor.databinding.GlucoseItemBinding;
import com.ellelor.databinding.MeasureBinding;
import com.ellelor.databinding.OfflineSleepSwimDetailBinding;
import com.ellelor.databinding.PoMeasureBindingImpl;
import com.ellelor.databinding.PoMeasureBindingSw;
import com.ellelor.databinding.ResultLayoutAltBinding;
import com.ellelor.databinding.SaveBarLandscapeBindingImpl;
import com.ellelor.databinding.ThermItemAltBinding;
import com.ellelor.databinding.ThermItemBindingImpl;
import com.ellelor.layered.databinding.FAQCompatibilityBinding;
import com.ellelor.layered.databinding.FAQContentBinding;
import com.ellelor.layered.databinding.FAQDetailBinding;
import com.ellelor.layered.databinding.FAQDetailListBinding;
import com.ellelor.layered.databinding.FaqDeviceItemBinding;
import com.ellelor.layered.databinding.FaqDeviceListBinding;

/** The app's layout-to-binding table, as the data-binding compiler would generate it. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.am_offline_data_fragment_layout:
                return new ReportListBinding(component, view);
            case R.layout.am_offline_data_list_item_layout:
            case R.layout.am_offline_data_list_item_layout_phone_landscape:
                return new OfflineDataBinding(component, view);
            case R.layout.am_offline_data_list_item_tablet_layout:
                return new OfflineSleepSwimDetailBinding(component, view);
            case R.layout.base_activity_layout:
                return new ActionBarBinding2(component, view);
            case R.layout.base_tablet_activity_layout:
                return new ActionBarBinding(component, view);
            case R.layout.bp_measure_fragment_layout:
                return new BpMeasureResultBinding(component, view);
            case R.layout.bp_measure_fragment_layout_phone_landscape:
                return new BpMeasureBinding2(component, view);
            case R.layout.bp_offlinedata_item:
            case R.layout.bp_offlinedata_item_phone_landscape:
                return new BpOfflineItemBinding(component, view);
            case R.layout.bp_result_fragment_layout:
                return new ResultLayoutBinding(component, view);
            case R.layout.bp_result_fragment_layout_phone_landscape:
                return new ResultLayoutAltBinding(component, view);
            case R.layout.bp_result_fragment_layout_tablet_landscape_small:
                return new BpResultShowBinding(component, view);
            case R.layout.check_parameters_fragment_layout:
                return new LogoTextBinding(component, view);
            case R.layout.common_offline_data_fragment_layout:
                return new SaveBarBindingImpl(component, view);
            case R.layout.common_offline_data_fragment_layout_phone_landscape:
                return new SaveBarLandscapeBindingImpl(component, view);
            case R.layout.common_offline_data_list_item_layout:
            case R.layout.common_offline_data_list_item_layout_phone_landscape:
                return new OfflineItemBinding2(component, view);
            case R.layout.faq_compatibility_item_layout:
                return new FAQCompatibilityBinding(component, view);
            case R.layout.faq_content_layout:
                return new FAQContentBinding(component, view);
            case R.layout.faq_detail_item_layout:
                return new FAQDetailBinding(component, view);
            case R.layout.faq_detail_layout:
                return new FAQDetailListBinding(component, view);
            case R.layout.faq_device_item_layout:
                return new FaqDeviceItemBinding(component, view);
            case R.layout.faq_home_layout:
                return new FaqDeviceListBinding(component, view);
            case R.layout.ecg_measure_fragment_layout:
            case R.layout.ecg_measure_fragment_layout_phone_landscape:
            case R.layout.ecg_measure_fragment_tablet_layout:
            case R.layout.ecg_measure_fragment_tablet_layout_landscape_small:
                return new EcgMeasureBinding(component, view);
            case R.layout.ecg_offline_data_fragment_layout:
                return new EcgSaveListBinding(component, view);
            case R.layout.ecg_offline_data_fragment_layout_phone_landscape:
                return new EcgReportSaveBinding(component, view);
            case R.layout.ecg_offline_data_fragment_tablet_layout:
                return new EcgSelectItemBinding(component, view);
            case R.layout.ecg_offlinedata_list_item_layout:
            case R.layout.ecg_offlinedata_list_item_layout_phone_landscape:
            case R.layout.ecg_offlinedata_list_item_tablet_layout:
                return new OfflineReportItemBinding(component, view);
            case R.layout.ecg_usb_connect_fragment_layout:
            case R.layout.ecg_usb_connect_fragment_layout_phone_landscape:
            case R.layout.ecg_usb_connect_fragment_layout_phone_landscape_small:
                return new EcgGuideBinding(component, view);
            case R.layout.ecg_usb_connect_fragment_tablet_layout:
                return new EcgGuideBinding4(component, view);
            case R.layout.ecg_usb_connect_fragment_tablet_layout_landscape_small:
                return new EcgGuideAltBinding(component, view);
            case R.layout.therm_measure_fragment_layout:
                return new ThermBatteryBinding(component, view);
            case R.layout.therm_measure_fragment_layout_phone_landscape:
                return new BatteryImageBinding(component, view);
            case R.layout.therm_offline_data_list_item_layout:
            case R.layout.therm_offline_data_list_item_layout_phone_landscape:
                return new OfflineDataTextBinding(component, view);
            case R.layout.therm_result_fragment_layout:
                return new ThermMeasurementBinding(component, view);
            case R.layout.therm_result_fragment_layout_phone_landscape:
                return new ThermItemBindingImpl(component, view);
            case R.layout.therm_result_fragment_layout_tablet_landscape_small:
                return new ThermItemAltBinding(component, view);
            case R.layout.bg_measure_fragment_layout:
                return new ItemBgBatteryBinding(component, view);
            case R.layout.bg_measure_fragment_layout_phone_landscape:
                return new BatteryLayerBinding(component, view);
            case R.layout.bg_measure_fragment_layout_tablet_landscape_small:
                return new DeviceStatusBinding(component, view);
            case R.layout.bg_result_fragment_layout:
                return new BgDetailBinding(component, view);
            case R.layout.bg_result_fragment_layout_phone_landscape:
                return new BgResultBinding(component, view);
            case R.layout.bg_result_fragment_layout_tablet_landscape_small:
                return new BgSummaryBinding(component, view);
            case R.layout.bg_offlinedata_list_item_layout:
            case R.layout.bg_offlinedata_list_item_layout_phone_landscape:
                return new OfflineDataCenterBinding2(component, view);
            case R.layout.bg1_connect_fragment_layout_phone_landscape:
                return new LogoBinding(component, view);
            case R.layout.bg1_connect_fragment_layout_phone_landscape_small:
                return new LogoTextBinding2(component, view);
            case R.layout.bg1_connect_fragment_layout:
            case R.layout.bg1_connect_fragment_layout_tablet_landscape:
            case R.layout.bg1_connect_fragment_layout_tablet_landscape_small:
                return new LogoTextBindingA(component, view);
            case R.layout.po_measure_fragment_layout:
                return new PoMeasureBinding(component, view);
            case R.layout.po_measure_fragment_layout_phone_landscape:
                return new PoMeasureBindingImpl(component, view);
            case R.layout.po_measure_fragment_layout_tablet_landscape_small:
                return new PoMeasureBindingSw(component, view);
            case R.layout.po_result_fragment_layout:
                return new DateItemBinding(component, view);
            case R.layout.po_result_fragment_layout_phone_landscape:
                return new DateLayoutBinding2(component, view);
            case R.layout.po_result_fragment_layout_tablet_lanscape_small:
                return new GlucoseItemBinding(component, view);
            case R.layout.po_offlinedata_list_item_layout:
            case R.layout.po_offlinedata_list_item_layout_phone_landscape:
                return new PoResultPulseBinding(component, view);
            case R.layout.hs_measure_fragment_layout:
                return new HsMeasureBinding(component, view);
            case R.layout.hs_measure_fragment_layout_phone_landscape:
                return new MeasureBinding(component, view);
            case R.layout.hs_result_fragment_layout:
                return new ButtonLinearBinding(component, view);
            case R.layout.hs_result_fragment_layout_phone_landscape:
                return new ActionItemBinding(component, view);
            case R.layout.hs_result_fragment_layout_tablet_landscape_small:
                return new ActionButtonBinding(component, view);
            case R.layout.hs_offlinedata_list_item_layout:
                return new DataItemSpaceBinding(component, view);
            case R.layout.hs_offlinedata_list_item_layout_phone_landscape:
                return new DataItemUnitBinding(component, view);
            case R.layout.main_fragment_layout_phone_landscape:
                return new AboutBinding(component, view);
            case R.layout.main_fragment_layout_phone_landscape_small:
                return new LogoStatusBinding(component, view);
            case R.layout.main_fragment_layout:
            case R.layout.main_tablet_fragment_layout:
            case R.layout.main_tablet_fragment_layout_landscape_small:
                return new ActionPanelBinding(component, view);
            case R.layout.bt_scan_fragment_layout:
                return new ScanListBinding(component, view);
            case R.layout.bt_scan_fragment_layout_for_am:
                return new BtScanPageBinding(component, view);
            case R.layout.bt_scan_fragment_layout_for_am_phone_landscape:
                return new BtScanResultListBinding(component, view);
            case R.layout.bt_scan_result_item_layout:
                return new BtScanResultItemBinding(component, view);
            case R.layout.bt_scan_result_item_layout_for_am:
                return new BtScanResultBinding(component, view);
            case R.layout.qr_fragment_layout:
            case R.layout.qr_fragment_layout_phone_landscape:
            case R.layout.qr_fragment_layout_phone_landscape_small:
                return new QrPreviewMaskBinding(component, view);
            default:
                return null;
        }
    }
}
