/*
 * Shows one row per document JSON object in a RecyclerView, with the document's name and an image
 * that the owning UploadDocuments screen draws. Each bind stores the row's JSON text on the image
 * view. A tap parses that text back and passes the document's image, type and name, plus the image
 * view, to the screen's selectDocument. The screen therefore decides what choosing a document
 * does, while this adapter only carries the data to it.
 */
package desk.icb.myapplication.merchantadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.merchantpackage.UploadDocuments;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentAdapter  extends RecyclerView.Adapter<DocumentAdapter.MyViewHolder>{
    /**
     * Each element must be a JSON object with a "name" string, and taps also need "image" and
     * "type" strings.
     */
    private JSONArray datAr = new JSONArray();
    private UploadDocuments pActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView documentImage;

        TextView documentname;
        public MyViewHolder(View view) {
            super(view);

            documentImage = view.findViewById(R.id.documentImage);
            documentname = view.findViewById(R.id.documentname);
        }
    }

    public DocumentAdapter(JSONArray datAr, UploadDocuments pActivity) {
        this.datAr = datAr;
        this.pActivity =  pActivity;
    }
    @Override
    public DocumentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_upload_list_row, parent, false);

        return new DocumentAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DocumentAdapter.MyViewHolder holder, final int position) {

        try{

                // Drawing is delegated by position before the JSON lookup, so the image is still
                // requested even when the row's object later fails to read.
                pActivity.showImage(holder.documentImage,position);
                JSONObject jsonObject = datAr.getJSONObject(position);

                holder.documentname.setText(jsonObject.getString("name"));
                // The tag is rewritten on every bind, so a recycled holder's click reads the
                // document it shows now, not one bound earlier.
                holder.documentImage.setTag(""+jsonObject);
                holder.documentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            JSONObject jsonObject = new JSONObject(""+v.getTag());

                            // A missing "image", "type" or "name" key throws here and is only
                            // printed, so that tap then does nothing.
                            pActivity.selectDocument(jsonObject.getString("image"),  jsonObject.getString("type"), jsonObject.getString("name"), holder.documentImage);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });



        } catch (Exception e) {
            // Any JSON error leaves the row partly bound instead of stopping the list.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return datAr.length();
    }
}
