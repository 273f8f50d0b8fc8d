/*
 * Renders one EvalIndex as a row of an expandable tree. It picks a layout by level and asks an
 * ItemState whether the row is selected or highlighted and what count to show. Each holder
 * subscribes to EventBus when its view is created and again while its view is attached, so an
 * IndexChangeEvent can recolor every live row at once. createNodeView sets the node, icon, count
 * text and root view that the other methods use, so it must run before they do.
 */
package com.dradania.mdc.expert.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.IndexChangeEvent;
import com.dradania.mdc.expert.model.EvalIndex;
import com.unnamed.b.atv.model.TreeNode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TreeNodeHolder extends TreeNode.BaseNodeViewHolder<EvalIndex> implements View.OnAttachStateChangeListener {
  public interface ItemState {
    boolean isEnabled(String code);

    boolean isHighlighted(String code);

    float getCount(String code);
  }

  /**
   * May be null; createNodeView then skips selection and highlighting, and the row keeps its
   * layout's own background.
   */
  private ItemState listener;
  private TextView countText;


  private ImageView icon;

  private EvalIndex node;

  private View rootView;

  /**
   * Resolved once per process from the application theme; each row gets its own copy, since a
   * drawable holds the pressed state of the view it is on.
   */
  static Drawable selectableBackground;


  static {
    TypedValue typedValue = new TypedValue();
    MDCApplication.getAppContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
    int[] attribute = new int[]{android.R.attr.selectableItemBackground};
    TypedArray array = MDCApplication.getAppContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
    selectableBackground = array.getDrawable(0);
  }

  public TreeNodeHolder(Context context, ItemState listener) {
    super(context);
    this.listener = listener;
  }

  @Override
  public void toggleSelectionMode(boolean expanded) {
    super.toggleSelectionMode(expanded);
    // Count visibility follows mNode.isSelected(): shown with the listener's current count when true, gone
    // otherwise. The listener must be non-null here.
    if (mNode.isSelected()) {
      countText.setVisibility(View.VISIBLE);
      countText.setText("" + listener.getCount(node.code));
    } else {
      countText.setVisibility(View.GONE);
    }
  }

  @Subscribe
  public void onVisibleIndexChangeEvent(IndexChangeEvent event) {
    if (node == null) return;
    // The row is highlighted when its code equals any of the event's three level codes; each of
    // those codes must be non-null, since equals is called on it.
    if (event.level1Code.equals(node.code) || event.level2Code.equals(node.code) || event.level3Code.equals(node.code)) {
      rootView.setBackgroundResource(R.color.lightgray);
    } else {
      rootView.setBackground(selectableBackground.getConstantState().newDrawable());
    }
  }

  @Override
  public View createNodeView(TreeNode parent, EvalIndex value) {
    this.node = value;
    // Events are taken from here on, and while the row is in a window; see onViewDetachedFromWindow.
    EventBus.getDefault().register(this);
    final LayoutInflater inflater = LayoutInflater.from(this.context);
    // Levels other than 1 and 2, including 0 and anything above 3, use the level-3 layout.
    switch (value.level) {
      case 1:
        rootView = inflater.inflate(R.layout.item_index_level1, null, false);
        break;
      case 2:
        rootView = inflater.inflate(R.layout.item_index_level2, null, false);
        break;
      case 3:
        rootView = inflater.inflate(R.layout.item_index_level3, null, false);
        break;
      default:
        rootView = inflater.inflate(R.layout.item_index_level3, null, false);
    }

    TextView itemText = (TextView) rootView.findViewById(R.id.node_text);
    // The label is the path label followed directly by the name, with nothing inserted between
    // them.
    itemText.setText(value.getPathLabel() + value.name);
    icon = (ImageView) rootView.findViewById(R.id.icon);
    this.countText = (TextView) rootView.findViewById(R.id.count_text);
    if (listener != null) {
      // The tree node's selected flag is set from isEnabled, and toggleSelectionMode later reads
      // that flag to show or hide the count.
      if (listener.isEnabled(node.code)) {
        mNode.setSelected(true);
        countText.setVisibility(View.VISIBLE);
        // getCount returns a float, so a count of 3 is shown as 3.0.
        this.countText.setText("" + listener.getCount(node.code));
      } else {
        mNode.setSelected(false);
        countText.setVisibility(View.GONE);
      }
      if (listener.isHighlighted(node.code)) {
        rootView.setBackgroundResource(R.color.lightgray);
      } else {
        rootView.setBackground(selectableBackground.getConstantState().newDrawable());
      }
    }
    // Registered last so the attach and detach callbacks below keep the EventBus subscription in
    // step with the view being in a window.
    rootView.addOnAttachStateChangeListener(this);
    return rootView;
  }

  @Override
  public void onViewAttachedToWindow(View v) {
    // createNodeView has already registered, and EventBus rejects a second registration of the
    // same subscriber, hence the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    // A rebuilt tree or a closed screen takes its rows out of the window.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void toggle(boolean expand) {
    // Only levels 1 and 2 switch the expand icon; deeper rows keep theirs.
    if (node.level > 2) return;
    if (expand)
      icon.setImageResource(R.mipmap.selector_index_icon);
    else
      icon.setImageResource(R.mipmap.selector_index_icon_shrink);
  }

  @Override
  public int getContainerStyle() {
    return R.style.TreeNodeStyleCustom;
  }
}
