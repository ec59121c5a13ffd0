/*
 * Base class for the app's fragments that adds a lazy-loading hook and helpers for swapping
 * fragments through the hosting activity's fragment manager. The manager is captured in onCreate,
 * so the helpers work only after that point. lazyLoading runs when the fragment is visible and has
 * a view, reached either from setUserVisibleHint or from onResume, so it can run more than once
 * per visible period and an override should tolerate repeat calls.
 */
package zalvotia.net.cn.thermometer.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseFragment extends Fragment {
    /**
     * This is the activity's manager, not the child manager, so replacements and pops act on the
     * activity's containers and back stack.
     */
    protected FragmentManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = getActivity().getSupportFragmentManager();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getView() != null) {
                //getView() 不为空，fragment的视图已经创建，就执行懒加载
                lazyLoading();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            lazyLoading();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * No-op by default. It can run twice in a row when the hint turns true with a view present and
     * the fragment then resumes.
     */
    protected void lazyLoading() {

    }

    /**
     * fragment 替换
     */
    protected final void replaceFragment(int containerViewId, Fragment fragment, boolean addToBackStack) {
        // A detached fragment skips the transaction instead of touching the manager.
        if(getActivity() == null){
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.replace(containerViewId, fragment);
        if (addToBackStack) {
            // The back stack entry is named after the fragment's class, so popBackStack(name,
            // flags) can target it by that name.
            transaction.addToBackStack(fragment.getClass().getName());
        }

        transaction.commit();
    }

    /**
     * 按名称和标志弹出回退栈
     */
    protected final void popBackStack(String name, int flags) {
        manager.popBackStack(name, flags);
    }

    /**
     * 弹出回退栈 栈顶fragment
     */
    protected final void popBackStack() {
        manager.popBackStack();
    }

    /**
     * 弹出全部回退栈中的fragment
     */
    protected final void popAllBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
        popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 在fragment中手动处理 返回事件
     *
     * @return true：表示已经处理
     */
    public boolean onBackPressed() {
        // The default reports the back press as not handled.
        return false;
    }

}
