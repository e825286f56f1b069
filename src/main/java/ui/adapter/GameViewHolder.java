/*
 * Holds the views of one game row in a RecyclerView list, found once by id in the constructor,
 * plus public string fields for the game's details that callers set directly.
 */
package ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.citra.R;

public class GameViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    public ImageView screenImage;
    public TextView titleText;
    public TextView companyText;
    public TextView fileNameText;
    public String fileSize;
    public String region;
    public String developerName;
    public String romPath;
    public String gameId;
    public String coverPath;

    public GameViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        // Storing the holder as the root view's tag lets code holding only the View get the holder
        // back via getTag().
        rootView.setTag(this);
        screenImage = itemView.findViewById(R.id.image_game_screen);
        titleText = itemView.findViewById(R.id.text_game_title);
        companyText = itemView.findViewById(R.id.text_company);
        fileNameText = itemView.findViewById(R.id.text_filename);
    }

    public View getRootView() {
        return rootView;
    }
}
