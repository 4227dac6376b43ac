/*
 * Click handler whose kind picks the action. Kind 0 opens the asset preview for an AssetEntry, and
 * any other value opens a ProjectEntry through MainActivity. target and data must match these
 * types, or the casts throw ClassCastException.
 */
package app.consent;

import android.content.Intent;
import android.view.View;

import com.velrilor.sb3fileopener.AssetPreviewActivity;
import com.velrilor.sb3fileopener.AssetsActivity;
import com.velrilor.sb3fileopener.MainActivity;

public final class PreviewClickListener implements View.OnClickListener {
    public final int kind;
    public final EdgeToEdgeActivity target;
    public final Object data;

    public PreviewClickListener(EdgeToEdgeActivity target, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
        AssetsActivity a = (AssetsActivity)target;
        Intent intent = new Intent(a, AssetPreviewActivity.class);
        // The preview screen receives the project's absolute path and the asset's name and type as
        // string extras, not the entry object itself.
        intent.putExtra("project_path", a.projectFile.getAbsolutePath());
        AssetEntry entry = (AssetEntry)data;
        intent.putExtra("asset_name", entry.name);
        intent.putExtra("asset_type", entry.type);
        a.startActivity(intent);
        return;
        default:
        ((MainActivity)target).openProject((ProjectEntry)data);
        return;
        }
    }
}
