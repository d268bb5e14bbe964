/*
 * Gson-parsed page definition that turns group, label and image elements into scene2d actors.
 * getProcessor sends exact GroupElement and LabelElement types to UiHelper's shared visitors, and
 * every other type to Page. Each visit method creates its actor and adds it to root. It then
 * applies the element's settings and layout through the visitor and binds the layout in the
 * BindingRegistry when one is given. Groups build their children into themselves, and labels left
 * with the default font style produce a warning.
 */
package app.ui;

import exec.LabelFactory;
import app.debug.Log;
import app.font.FontProvider;
import app.layout.json.BindingRegistry;
import app.render.RenderTargetGroup;
import app.ui.layout.AnchorLayout;
import app.ui.text.OutlineLabel;

import graphics.FontRequest;

import visitor.ElementVisitor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import game.manager.ResourceManager;
import game.util.GameUtil;

import uipage.Element;
import uipage.GroupElement;
import uipage.ImageElement;
import uipage.LabelElement;
import uipage.Page;

import ui.OverlayWidget;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import ui.widget.ImageActor;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public class UiPageDefinition extends Page
{

    public UiPageDefinition()
    {
    }

    @Override
    public <E extends Element, A extends Actor> ElementVisitor<E, A> getProcessor(Class<E> typeClass)
    {
        if (typeClass == GroupElement.class)
        {
            // The unchecked casts hold because the class is compared with ==, so only the exact
            // element type reaches the matching visitor; subclasses fall through to super.
            return (ElementVisitor<E, A>) UiHelper.getActorConverter();
        }
        if (typeClass == LabelElement.class)
        {
            return (ElementVisitor<E, A>) UiHelper.getWidgetConverter();
        }
        else
        {
            return super.getProcessor(typeClass);
        }
    }

    @Override
    public Group visitGroup(GroupElement element, Group root, BindingRegistry context)
    {
        Group group;
        if (element.grayed)
        {

            RenderTargetGroup targetGroup = new RenderTargetGroup();
            targetGroup.useTarget = true;
            group = targetGroup;
        }
        else
        {
            group = new Group();
        }
        // The group joins root before its settings are applied and before its children are built,
        // so every child is added inside it.
        root.addActor(group);
        // The processor is chosen by the element's runtime class, so only a plain GroupElement
        // gets UiHelper's transform visitor.
        element.applyWithLayout(getProcessor(element.getClass()), group);
        if (context != null) context.bind(group, element.layout);
        if (element.children != null)
        {
            for (Element ele : element.children)
            {
                buildElement(ele, group, context);
            }
        }
        return group;
    }

    @Override
    public Actor visitLabel(LabelElement element, Group root, BindingRegistry context)
    {
        // The default style is kept in source so the identity checks below can tell whether the
        // visitor assigned a named style.
        LabelStyle source = FontProvider.getStyle();
        OutlineLabel label = new OutlineLabel(GameUtil.unescapeNewlines(element.text),
                source, LabelFactory.BASE_SIZE);
        if (element.autoFit)
        {
            label.autoFit = true;
        }
        else
        {
            label.setFontScale(element.fontScale);
        }
        label.baseScale = element.fontScale;
        label.setWrap(element.wrap);
        label.setAlignment(element.textAlign);
        // fitScale runs with the element's own scale settings, before the visitor may replace the
        // style or font scale.
        label.fitScale();
        if (element.rotation != 0)
        {
            // a rotated label is wrapped in a group that carries size, origin, scale and rotation
            Group group = new Group();
            root.addActor(group);
            group.setSize
                    (element.width, element.height);
            // The element's offsetX and offsetY become the rotation origin of the wrapping group.
            group.setOrigin
                    (element.offsetX, element.offsetY);
            group.setScale(element.scaleX, element.scaleY);
            group.setRotation(element.rotation);

            // The label fills the group from its origin. The element layout goes to the group, and
            // the label is bound with a top-aligned fill so it follows the group's size.
            label.setSize(group.getWidth(), group.getHeight());
            label.setPosition(0, 0);
            label.setName(element.name);
            group.addActor(label);

            element.layout.applyLayout(group);
            // Unlike the unrotated branch, the visitor is applied directly, so the label itself
            // gets no element layout.
            getProcessor(LabelElement.class).apply(element, label);
            // The style is still source only when no named style was found, so the label is using
            // the default font.
            if (label.getStyle() == source)
            {
                Log.warn(":EUIHelper", "解析EUIPage Label,存在没有使用样式的字体! " +
                        "page[", name, "]");
            }
            if (context != null)
            {
                context.bind(group, element.layout);
                context.bind(label, AnchorLayout.alignTopFill());
            }

            // The label is returned, not the wrapping group, even though the group is what was
            // added to root.
            return label;
        }
        else
        {
            root.addActor(label);
            element.applyWithLayout(getProcessor(element.getClass()), label);
            if (label.getStyle() == source)
            {
                Log.warn(":EUIHelper", "解析EUIPage Label,存在没有使用样式的字体! " +
                        "page[", name, "]");
            }
            if (context != null)
            {
                context.bind(label, element.layout);
            }

        }

        return label;
    }

    @Override
    public ImageActor visitImage(ImageElement element, Group root, BindingRegistry context)
    {
        // Outline images create no actor and add nothing to root, so callers get null.
        if (element.outline) return null;
        ImageActor image;
        // With no resource, the image is a solid color sized from the element's width and height.
        if (GameUtil.isEmptyString(element.resource))
        {
            image = GameUtil.createColorImage(element.patchColor, element
                    .width, element.height);
        }
        else
        {
            // The resource name is passed through localize, and the result is used for both
            // nine-patch and plain textures.
            String texturePath = localize(element.resource);
            if (element.isNinePatch)
            {
                // A nine-patch wraps the loaded texture with its left, right, top and bottom
                // insets. Grayed images, nine-patch or not, use OverlayWidget instead of a plain
                // image.
                FontRequest request =
                        new FontRequest(ResourceManager.getLoader().getTexture
                                (texturePath),
                                element.ninePatchLeft, element.ninePatchRight, element.ninePatchTop,
                                element
                                        .ninePatchBottom);
                if (element.grayed)
                {
                    image = new OverlayWidget(request);
                }
                else
                {
                    image = new ImageActor(request);
                }
            }
            else
            {
                if (element.grayed)
                {
                    image = new OverlayWidget(texturePath);
                }
                else
                {
                    image = GameUtil.newImage(texturePath);
                }
            }
        }
        root.addActor(image);
        element.applyWithLayout(getProcessor(element.getClass()), image);
        if (context != null) context.bind(image, element.layout);
        return image;
    }

}
