/*
 * Implements android.view.MenuItem as a lightweight item that keeps only an id, an order, a title,
 * a condensed title, an icon and an enabled flag. The other setters store nothing and return the
 * item, and the matching getters return fixed values such as null, 0, false or true. The owning
 * MenuImpl supplies the context for title string resources when setTitle(int) is called, and the
 * resources for icon ids each time getIcon runs.
 */
package com.torrelix.flashlight.actionbar;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class StubMenuItem implements MenuItem {
    /**
     * Used only to turn resource ids into a drawable (getIcon) or a string (setTitle(int)).
     */
    private MenuImpl owner;
    private final int itemId;
    private final int order;

    private CharSequence title;
    private CharSequence titleCondensed;

    private Drawable icon;
    /**
     * Zero means no icon resource; the two setIcon overloads keep at most one of icon and
     * iconResId set.
     */
    private int iconResId = 0;

    private boolean enabled = true;

    public StubMenuItem(MenuImpl owner, int itemId, int order, CharSequence title) {
        super();
        this.owner = owner;
        this.itemId = itemId;
        this.order = order;
        this.title = title;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean expandActionView() {
        return false;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public View getActionView() {
        return null;
    }

    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }

    @Override
    public int getGroupId() {
        return 0;
    }

    /**
     * An explicit drawable wins; otherwise a nonzero resource id is loaded through the owner's
     * resources on every call, with no caching, and null results when neither is set.
     */
    @Override
    public Drawable getIcon() {
        return icon != null ? icon : ((iconResId != 0) ? this.owner.getResources().getDrawable(iconResId) : null);
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public char getNumericShortcut() {
        return 0;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    /**
     * Falls back to the full title when no condensed title was set, so it is null only if the
     * title is null too.
     */
    @Override
    public CharSequence getTitleCondensed() {
        return titleCondensed != null ? titleCondensed : title;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * setVisible stores nothing, so this stays true.
     */
    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        return this;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        return this;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        return this;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        // Clears any drawable so getIcon falls through to resolving this resource id.
        icon = null;
        this.iconResId = iconRes;
        return this;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        // Resetting the id to 0 keeps a later getIcon from falling back to an old resource if this
        // drawable is null.
        iconResId = 0;
        this.icon = icon;
        return this;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        return this;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        //do nothing
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // The string is looked up once, here, and stored as a CharSequence; later locale or
        // resource changes do not update it.
        return this.setTitle(owner.getContext().getString(title));
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        this.titleCondensed = title;
        return this;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        return this;
    }
}
