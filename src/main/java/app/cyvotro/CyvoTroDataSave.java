/*
 * getInstance creates the host on its first call and registers it with ModuleManager, and later
 * calls return that same object. All other behaviour comes from WindowActivity, with the values
 * passed in the constructor.
 */
package app.cyvotro;

import app.active.WindowActivity;
import game.manager.ModuleManager;

/**
 * Host of the CyvoTro event. It keeps the server's activity window; no page shows it.
 */
public class CyvoTroDataSave extends WindowActivity {

    protected CyvoTroDataSave() {
        super(":AMCyvoTro", "_TmpActCyvoTroDataSave", "ActCyvoTro_", 3);
    }

    /** Created and registered with ModuleManager on the first call. */
    public static CyvoTroDataSave getInstance() {
        CyvoTroDataSave ins = ModuleManager.get(CyvoTroDataSave.class);
        if (ins == null) ModuleManager.addInstance2(CyvoTroDataSave.class, ins = new CyvoTroDataSave());
        return ins;
    }
}
