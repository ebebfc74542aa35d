/*
 * Base for single-choice dialogs, in which a subclass supplies only the title and the constructor
 * builds a ListView over the given strings as the whole content.
 */
package com.velvatro.dotodo.essentials.dialog.input;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Shows a titled list; tapping an entry writes it into the EditForm and closes the dialog.
 */
public abstract class SimpleListInputDialog extends InputDialog implements AdapterView.OnItemClickListener {

    public SimpleListInputDialog(Context context, List<String> stringList) {
        super(context);
        // getTitle is called from this constructor, before the subclass's own fields are set.
        setTitle(getTitle());
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, stringList));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    public abstract String getTitle();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped string is read back through the adapter by its position and passed to input
        // before the dialog closes.
        input((String) parent.getItemAtPosition(position));
        dismiss();
    }
}
