package org.belrerio.vr.videoreview;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

/**
 * Administrative information about the product.
 */
public final class AppInfo {
 private String appName = "SET Video Review";
 /**
  * Field initializers run in declaration order, so title copies appName's value here; changing
  * appName later leaves title as it was.
  */
 private String title = appName;
 private String version = "1.8.0 build 4";
 private String versionCode = "01080004";
 private List logoImages;
 /**
  * Created eagerly when the class loads. Every static getter reads from this one instance.
  */
 private static AppInfo instance = new AppInfo();

 private AppInfo() {}

 /**
  * The product name without version number.
  *
  * @return String
  */
 public static String getAppName() {
  return instance.appName;
 }

 /**
  * The product name shown in window titles.
  *
  * @return String
  */
 public static String getTitle() {
  return instance.title;
 }


 /**
  * The product version number.
  *
  * @return String
  */
 public static String getVersion() {
  return instance.version;
 }

 /**
  * The encoded product version number.
  *
  * @return String
  */
 public static String getVersionCode() {
  return instance.versionCode;
 }

 /**
  * Loads the 16 pixel logo; the size argument is not used.
  *
  * @param size int
  * @return Image
  */
 public static Image loadLogo(int size) {
  // The path is always the 16 pixel file, whatever size is passed.
  String str = "/org/belrerio/vr/resources/vr_logo_16" + ".png";

  Toolkit tk = Toolkit.getDefaultToolkit();
  return tk.createImage(AppInfo.class.getResource(str));
 }

 /**
  * Built on the first call and cached; later calls return the same list, ordered from 512 down to
  * 16 pixels.
  */
 public static List getLogoImages() {
  if (instance.logoImages != null)
   return instance.logoImages;

  instance.logoImages = new ArrayList();
  Toolkit tk = Toolkit.getDefaultToolkit();
  instance.logoImages.add(tk.createImage(AppInfo.class.getResource("/org/belrerio/vr/resources/vr_logo_512.png")));
  instance.logoImages.add(tk.createImage(AppInfo.class.getResource("/org/belrerio/vr/resources/vr_logo_256.png")));
  instance.logoImages.add(tk.createImage(AppInfo.class.getResource("/org/belrerio/vr/resources/vr_logo_128.png")));
  instance.logoImages.add(tk.createImage(AppInfo.class.getResource("/org/belrerio/vr/resources/vr_logo_64.png")));
  instance.logoImages.add(tk.createImage(AppInfo.class.getResource("/org/belrerio/vr/resources/vr_logo_48.png")));
  instance.logoImages.add(tk.createImage(AppInfo.class.getResource("/org/belrerio/vr/resources/vr_logo_32.png")));
  instance.logoImages.add(tk.createImage(AppInfo.class.getResource("/org/belrerio/vr/resources/vr_logo_24.png")));
  instance.logoImages.add(tk.createImage(AppInfo.class.getResource("/org/belrerio/vr/resources/vr_logo_16.png")));

  return instance.logoImages;
 }

}
