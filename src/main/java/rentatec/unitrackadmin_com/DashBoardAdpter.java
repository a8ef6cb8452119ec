package rentatec.unitrackadmin_com;

import java.util.List;

/**
 * Adapter for the dashboard drill-down: the vehicles of one status (codi as DashItemReport
 * switches on it), in the same rows as the vehicle status list.
 */
public class DashBoardAdpter extends RecyclerViewAdpter {
    int codi;

    public DashBoardAdpter(List<ResObj> mList, int codi) {
        super(mList);
        this.codi = codi;
    }
}
