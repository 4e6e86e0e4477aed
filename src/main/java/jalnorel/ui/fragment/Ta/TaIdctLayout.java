/*
 * Pairs a layout identifier string with an integer ratio, both readable and replaceable through
 * plain getters and setters.
 */
package jalnorel.ui.fragment.Ta;

public class TaIdctLayout {

    private String layoutID;
    private int layoutRatio;

    public TaIdctLayout(String i_layoutID, int i_layoutRatio) {
        layoutID = i_layoutID;
        layoutRatio = i_layoutRatio;
    }

    public String getLayoutID() {
        return layoutID;
    }

    public int getLayoutRatio() {
        return layoutRatio;
    }

    public void setLayoutID(String layoutID) {
        this.layoutID = layoutID;
    }

    public void setLayoutRatio(int layoutRatio) {
        this.layoutRatio = layoutRatio;
    }
}
