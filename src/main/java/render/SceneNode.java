package render;

import com.badlogic.gdx.math.Quaternion;
import app.geometry.Vector3;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Array;

/**
 * Node in a transform tree. addChildAt keeps each node in at most one parent's children and
 * prevents cycles.
 */
public class SceneNode {
    /** Identifier for the node. */
    public String id;

    /** Transform the node inherits from its parent. Leave this as `true` to concatenate with the parent transform. */
    public boolean inheritTransform = true;

    public final Vector3 localPosition = new Vector3();

    public final Quaternion localRotation = new Quaternion(0, 0, 0, 1);

    public final Vector3 localScale = new Vector3(1, 1, 1);
    /**
     * 缓存localPosition,localRotation,localScale的矩阵
     * <p></p>
     * @see SceneNode#computeLocalTransform() */
    public final Matrix4 localTransform = new Matrix4();
    /**
     * A cache of the full hierarchical transformation for the current {@link SceneNode}.
     *
     * The world transform may be out-of-date, if the local transform or any of any ancestor {@link SceneNode}s have
     * been modified. For performance reasons the world transform is not updated immediately. This is done in order to
     * perform lazy updates and only update values when necessary.
     */
    public final Matrix4 worldTransform = new Matrix4();

    /** An array of {@link NodePartBinding}s that the node refers to. */
    public Array<NodePartBinding> parts;

    /** 子节点 */
    private final Array<SceneNode> children = new Array<SceneNode>(2);

    /**
     * 为 true 时不再由 localPosition,localRotation,localScale 重新计算 {@link #localTransform}
     */
    public boolean dirty;

    /** The parent {@link SceneNode} of this {@link SceneNode}. */
    protected SceneNode parent;

    /** Create an empty {@link SceneNode}. */
    public SceneNode()
    {
        parts = new Array<>(2);
    }

    /**
     * Get the {@link SceneNode} with the provided {@link #id}
     *
     * @param id      The `id` of the {@link SceneNode} to find.
     * @param recursive If the {@link SceneNode} could not bo found as a direct child of this node, should the
     *                  {@link SceneNode}'s descendants be searched?
     * @return The {@link SceneNode} with the matching {@link #id} or `null` if not found.
     */
    public static SceneNode findNode(Array<SceneNode> scope, String id, boolean recursive, boolean ignoreCase)
    {
        // Every entry in scope is checked before any descendant. Descendants are then searched
        // child by child, depth first. Node ids must be non-null, and a null id never matches.
        final int count = scope.size;
        SceneNode node;
        int i;
        if (ignoreCase) {
	        for (i = 0; i < count; ++i) {
	            node = scope.get(i);
	            if (node.id.equalsIgnoreCase(id)) {
	                return node;
	            }
	        }
        } else {
	        for(i = 0; i < count; ++i) {
	            node = scope.get(i);
	            if(node.id.equals(id)) {
	                return node;
	            }
	        }
        }

        if (recursive) {
            for(i = 0; i < count; ++i) {
                node = findNode(scope.get(i).children, id, true, ignoreCase);
                if (node != null) {
                    return node;
                }
            }
        }

        return null;
    }

    /**
     * 将节点追加为子节点
     *
     * @return 子节点插入的位置
     */
    public <T extends SceneNode> int indexOf(T node) {
        // Index -1 always appends, so this returns the previous child count; with 3 children it
        // returns 3.
        return addChildAt(-1, node);
    }

    /**
     * Reads each bound node's current worldTransform, so updateTransforms should run first. Parts
     * with no bindings, no matrices or a count mismatch are skipped without notice.
     */
    public void updateBindings(boolean recursive) {
        for(NodePartBinding part : parts)
        {
            ArrayMap<SceneNode, Matrix4> bind = part.boneTransforms;
            if (bind == null) {
                continue;
            }

            Matrix4[] matrices = part.boneMatrices;
            if (matrices == null) {
                continue;
            }

            int count = bind.size;
            if (count != matrices.length) {
                continue;
            }

            for(int i=0; i<count; ++i)
            {
                SceneNode node = bind.keys[i];
                Matrix4 nodeWorld = node.worldTransform;
                // Each bone matrix is the bound node's world transform times its stored bind
                // matrix.
                matrices[i].set(nodeWorld).mul(bind.values[i]);
            }
        }

        if(!recursive)
            return;

        for(SceneNode child : children)
            child.updateBindings(true);
    }

    /**
     * Calculates the local transformation from the translation, rotation and scale.
     *
     * @return The newly calculated local transformation.
     */
    public Matrix4 computeLocalTransform() {
        // While dirty, the matrix keeps whatever was last written, even if position, rotation or
        // scale changed.
        if ((!dirty)) {
            localTransform.set(localPosition.x, localPosition.y, localPosition.z, localRotation.x, localRotation.y, localRotation.z, localRotation.w, localScale.x, localScale.y, localScale.z);
        }
        return localTransform;
    }

    /**
     * Calculate all world transformations of this {@link SceneNode} and its descendant {@link SceneNode}s.
     *
     * The world transform is concatenated with it's parent's world transform, if
     * {@link #inheritTransform} is `true`.
     *
     * @param recursive If `true` then all descendant {@link SceneNode}s will also be updated. Set to
     *     `false` to only update this {@link SceneNode} and none of it's descendants.
     */
    public void updateTransforms(boolean recursive) {
        // Local must be computed before world. Parents must update before children, because
        // children read parent.worldTransform.
        computeLocalTransform();
        computeWorldTransform();
        if (!recursive) {
            return;
        }

        for (SceneNode child : children) {
            child.updateTransforms(true);
        }
    }


    /**
     * 根据localTransform和父级worldTransform计算worldTransform
     */
    public Matrix4 computeWorldTransform() {
        //在对象嵌套后用父级坐标乘以本地坐标(localTransform)得到世界坐标
        if (inheritTransform && parent != null) {
            // Uses the parent's worldTransform as it is, without recomputing it. It is stale if
            // the parent was not updated first.
            worldTransform.set(parent.worldTransform).mul(localTransform);
        } else {
            worldTransform.set(localTransform);
        }
        return worldTransform;
    }

    public SceneNode getParent() {
        return parent;
    }

    /**
     * 添加子节点,不能为自己或任一祖先节点
     * index为负或越界时追加到末尾
     * @return 子节点实际插入的位置
     */
    public <T extends SceneNode> int addChildAt(int index, T node) {
        // Walks from this node up to the root; adding this node or any ancestor would form a
        // cycle. node must not be null.
        SceneNode n = this;
        do {
            if ((n == node)) {
                throw new GdxRuntimeException("Cannot add a parent as a child");
            }

            n = n.getParent();
        } while (n != null);

	    // The node is detached first, which also shortens this list when re-adding to the same
	    // parent. For example, moving child 0 of 3 to index 2 appends it at 2.
	    n = node.getParent();
        if (n != null) {
            if (!n.removeChild(node)) {
                throw new GdxRuntimeException("Could not remove child from its current parent");
            }
        }

        // An index equal to size or beyond appends: with size 3, index 5 or -1 returns 3.
        if (index >= 0 && index < children.size) {
            children.insert(index, node);
        } else {
        	index = children.size;
            children.add(node);
        }
        node.parent = this;

        return index;
    }

    public <T extends SceneNode> boolean removeChild(T node) {
	    // Matches by identity. The parent link is cleared only when the node was actually a child.
	    if (children.removeValue(node, true)) {
		    node.parent = null;
		    return true;
	    }
        return false;
    }
}
