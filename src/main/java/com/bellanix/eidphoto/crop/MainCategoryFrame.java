/*
 * Plain mutable holder of four values for one main category: an int drawable, a subcategory count,
 * a prefix for subcategory image names and an asset folder name. The constructor sets them
 * together, and each one has its own getter and setter. No checks are made, so null strings or a
 * negative count pass through unchanged.
 */
package com.bellanix.eidphoto.crop;

public class MainCategoryFrame {

    private int drawable;
    private int subCatCount;

    private String subCatImageNameStartsWith;
    private String mainCatAssetFolderName;

    public MainCategoryFrame(int drawable, int subCatCount, String subCatImageNameStartsWith, String mainCatAssetFolderName) {
        this.drawable = drawable;
        this.subCatCount = subCatCount;
        this.subCatImageNameStartsWith = subCatImageNameStartsWith;
        this.mainCatAssetFolderName = mainCatAssetFolderName;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getSubCatCount() {
        return subCatCount;
    }

    public void setSubCatCount(int subCatCount) {
        this.subCatCount = subCatCount;
    }

    public String getSubCatImageNameStartsWith() {
        return subCatImageNameStartsWith;
    }

    public void setSubCatImageNameStartsWith(String subCatImageNameStartsWith) {
        this.subCatImageNameStartsWith = subCatImageNameStartsWith;
    }

    public String getMainCatAssetFolderName() {
        return mainCatAssetFolderName;
    }

    public void setMainCatAssetFolderName(String mainCatAssetFolderName) {
        this.mainCatAssetFolderName = mainCatAssetFolderName;
    }
}
