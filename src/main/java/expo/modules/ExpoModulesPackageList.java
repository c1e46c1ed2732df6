package expo.modules;

import expo.modules.core.interfaces.Package;
import expo.modules.kotlin.ModulesProvider;
import expo.modules.kotlin.modules.Module;
import java.util.Arrays;
import java.util.List;

/** The app's Expo packages and modules, as autolinking lists them. */
public class ExpoModulesPackageList implements ModulesProvider {
  public static List<Package> getPackageList() {
    return Arrays.<Package>asList(new expo.modules.proxy.ProxyPackage());
  }

  @Override
  public List<Class<? extends Module>> getModulesList() {
    return Arrays.<Class<? extends Module>>asList(
        app.callrecorder.CallRecorderModule.class,
        app.proximity.ProximityModule.class,
        app.proxy.ProxyModule.class,
        expo.modules.callkittelecom.ExpoCallKitTelecomModule.class,
        app.pushtotalk.window.PushToTalkModule.class,
        expo.modules.secretchat.SecretChatModule.class,
        expo.pip.PictureInPictureModule.class,
        selrora.MediaVideoModule.class,
        dualcamera.DualCameraModule.class,
        zenrobex.ZenroBexModule.class);
  }
}
