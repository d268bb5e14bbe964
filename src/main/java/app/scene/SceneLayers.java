/*
 * Holds the scene's Stage and two lazily created, named Groups in a singleton registered with
 * ModuleManager. setStage wires a new stage in order: it passes the stage to InputRouter, makes
 * the main layer group the stage root sized to the stage, and then gives that group to
 * ScreenManager as the parent for screens. The banner group and the scale value are only stored
 * and returned here.
 */
package app.scene;

import callback.CompletionListener;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import game.manager.ModuleManager;

import game.util.GameUtil;

public class SceneLayers implements CompletionListener {
    protected Stage stage;
    protected Group layerMainGroup;
    protected Group bannerGroup;
    protected float scale = .6f;
    protected float minScale = .2f;

    private SceneLayers() {

    }

    /**
     * Created and named on first call; every later call returns the same group.
     */
    public static Group getBannerGroup() {
        if (getInstance().bannerGroup == null) {
            getInstance().bannerGroup = GameUtil.newGroup();
            getInstance().bannerGroup.setName("BannerGroup");
        }
        return getInstance().bannerGroup;
    }

    private static SceneLayers getInstance() {
        SceneLayers scene_layers = ModuleManager.getInstance(SceneLayers.class);
        if (scene_layers == null) {
            scene_layers = new SceneLayers();
            ModuleManager.addInstance(SceneLayers.class, scene_layers);
        }
        return scene_layers;
    }

    public static Group getLayerMainGroup() {
        if (getInstance().layerMainGroup == null) {
            getInstance().layerMainGroup = GameUtil.newGroup();
            getInstance().layerMainGroup.setName("LayerMainGroup");
        }
        return getInstance().layerMainGroup;
    }

    public static Stage getStage() {
        return getInstance().stage;
    }

    public static float getScale() {
        return getInstance().scale;
    }

    public static void setStage(Stage stage) {
        // Runs only when the stage changes, and a new stage must be non-null because its root is
        // read.
        if (getInstance().stage != stage) {
            getInstance().stage = stage;
            /**
             * 设置main layer stage
             * */
            InputRouter.setStage(stage);
            Group layer_main_group = getLayerMainGroup();
            // The group is first added under the current root, sized to the stage, and then made
            // the root itself.
            if (layer_main_group.getParent() != stage.getRoot()) {
                stage.addActor(layer_main_group);
                layer_main_group.setSize(stage.getWidth(), stage.getHeight());
                stage.setRoot(layer_main_group);
            }
            /**
             * 设置 layer main group stage
             * */
            ScreenManager.setStage(layer_main_group);
        }
    }

    public static void setScale(float Scale) {
        getInstance().scale = Scale;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void dispose() {
        // Only the stage reference is dropped; both groups and the scale are kept.
        stage = null;
    }
}
