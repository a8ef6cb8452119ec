/*
 * Fragment that titles its host activity and shows a policy page fetched from the tracker server
 * in a WebView.
 */
package rentatec.unitrackadmin_com;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class Confidential_policy extends Fragment {

WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confidential_policy, container, false);
        // The fragment is attached while onCreateView runs, so getActivity() returns its host
        // here.
        getActivity().setTitle("Confidential policy");
        mWebView = (WebView) view.findViewById(R.id.wv_confidetly_policy);
        mWebView.loadUrl("http://tracker-admin.example/android_api/confidentional.html");
        return view;
    }
}
