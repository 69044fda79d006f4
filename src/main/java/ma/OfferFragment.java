package ma;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.main.BaseFragment;
import net.zalneza.codewords.R;
import pa.BaseActivity;

/** The first visit's welcome: what the game is, and a button on to the main menu. */
public final class OfferFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer, container, false);
        view.findViewById(R.id.btn_continue).setOnClickListener(v -> ((BaseActivity) requireActivity()).showMainMenu());
        return view;
    }
}
