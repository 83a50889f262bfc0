package lk.repeackage;

/**
 * 厂商适配接口，DeviceAdapterFactory 按机型选出其一
 */
public interface ManufacturerAdapter {
}
