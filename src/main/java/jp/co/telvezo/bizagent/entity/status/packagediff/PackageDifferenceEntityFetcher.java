/*
 * Reads package difference rows from the provider URI and turns each row into a
 * PackageDifferenceEntity through createInstance, either through the inherited fetch path or
 * through an explicit ContentProviderClient.
 */
package jp.co.telvezo.bizagent.entity.status.packagediff;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;

import java.util.List;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.packagediff.PackageDifferenceProvider;

public class PackageDifferenceEntityFetcher extends CursorFetcher<PackageDifferenceEntity> {

	public PackageDifferenceEntityFetcher(Context context) {
		super(context, PackageDifferenceProvider.PACKAGE_DIFFERENCE_URI(context));
	}

	@Override
	protected PackageDifferenceEntity getResult() {
		// updated_at is passed on as a string, and createInstance parses it as a long.
		return PackageDifferenceEntity.createInstance(getString("package_name"), getString("application_hash"), getString("notifying_status"),
				getString("updated_at"));
	}

	protected List<PackageDifferenceEntity> getAll(ContentProviderClient client, String selection, String[] selectionArgs, String sortOrder) throws RemoteException {
		// A null projection requests all columns; the cursor is installed, fully read, and closed
		// before the list is returned, and RemoteException from the client propagates to the
		// caller.
		Cursor mCursor = client.query(mUri, null, selection, selectionArgs, sortOrder);
		setCursor(mCursor);
		List<PackageDifferenceEntity> entities = fetchAll();
		close();
		return entities;
	}

}
