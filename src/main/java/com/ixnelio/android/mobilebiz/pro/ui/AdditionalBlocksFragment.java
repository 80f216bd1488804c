/*
 * Edits a list of columns that is kept as two encoded strings, titles and values, for one block
 * type. The strings come from the fragment arguments or from stored settings, and reloadBlocks
 * turns them into row views through BlockColumnAdapter. An inline editor, shown only while editing
 * is true, works on the current block. The button listeners call back into the add, save, remove,
 * move, reset and dialog methods here. Saving or removing a column re-encodes the strings,
 * rebuilds the rows and stores them under keys built as the base key plus "_" plus the block type.
 * The editing flag and the current block are parked in the host activity by onSaveInstanceState
 * and read back in onAttach.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragment;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public final class AdditionalBlocksFragment extends BaseFragment
{
    private EditText titleEdit, valueEdit;
    private TextView positionView;
    private View rootView;
    private LinearLayout blocksList;
    private Spinner titleAlignSpinner, valueAlignSpinner;

    /**
     * Column being edited. It is set in onAttach from the host or by onAddClick, and refreshEditor
     * dereferences it only while editing is true.
     */
    BlockColumn block;
    BlockColumnAdapter adapter;
    /**
     * Base setting keys. The stored key appends the block type, so titlesKey "cols" with blockType
     * "invoice" gives "cols_invoice".
     */
    String titlesKey;
    String valuesKey;
    String blockType;
    /**
     * Encoded column data. The adapter is rebuilt from these strings, so any change must be
     * written back here before reloadBlocks runs.
     */
    String titles;
    String values;
    boolean alignmentEnabled;

    boolean editing;

    /**
     * Spinner positions for the three alignments. The stored alignment codes are these values plus
     * one (1, 2, 3).
     */
    static int alignLeft = 0;
    static int alignCenter = 1;
    static int alignRight = 2;

    /**
     * Filled in onCreate from the host's default blocks. The local of the same name in
     * onCreateView hides it.
     */
    public static String[] defaultValues;

    /**
     * Packs the block type, both base keys and optional preset titles and values into the
     * arguments that onCreateView reads.
     */
    public static AdditionalBlocksFragment newInstance(String type, String titlesKey, String valuesKey, String titles, String values)
    {
        AdditionalBlocksFragment fragment = new AdditionalBlocksFragment();

        Bundle bundle = new Bundle();
        bundle.putString("block_type", type);
        bundle.putString("block_titles_key", titlesKey);
        bundle.putString("block_values_key", valuesKey);
        bundle.putString("block_titles", titles);
        bundle.putString("block_values", values);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Lets the fragment retain its instance whenever an
        // orientation change is done.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // The hosting activity must implement EditorHost, otherwise this cast throws
        // ClassCastException.
        EditorHost host = (EditorHost) getActivity();
        final String title = host.getEditorTitle();
        getActivity().setTitle(title);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            titlesKey = bundle.getString("block_titles_key");
            valuesKey = bundle.getString("block_values_key");
            blockType = bundle.getString("block_type");

            String defaultTitles = bundle.getString("block_titles");
            String defaultValues = bundle.getString("block_values");

            // If either preset string is non-blank, both presets are used as given, even when one
            // of them is blank. For example, titles "A" and values "" stay "A" and "". Only when
            // both are blank are the stored settings read instead.
            if (AppUtils.isNotBlank(defaultTitles) || AppUtils.isNotBlank(defaultValues))
            {
                titles = defaultTitles;
                values = defaultValues;
            }
            else
            {
                titles = dataStore.getSetting(titlesKey + "_" + blockType);
                values = dataStore.getSetting(valuesKey + "_" + blockType);
            }
        }

        // blocksList has to be found before reloadBlocks, which clears it and adds one row view
        // per column.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_additional_blocks, null);
        blocksList = (LinearLayout) rootView.findViewById(R.id.blocks_list);

        reloadBlocks();

        Button btnAdd = (Button) rootView.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new AddBlockClickListener(this));
        Button btnDefaults = (Button) rootView.findViewById(R.id.btn_defaults);
        btnDefaults.setOnClickListener(new DefaultsClickListener(this));
        Button btnDone = (Button) rootView.findViewById(R.id.btn_done);
        btnDone.setOnClickListener(new DoneClickListener(this));
        Button btnSave = (Button) rootView.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new SaveClickListener(this));
        Button btnRemove = (Button) rootView.findViewById(R.id.btn_remove);
        btnRemove.setOnClickListener(new RemoveClickListener(this));
        Button btnTags = (Button) rootView.findViewById(R.id.btn_tags);
        btnTags.setOnClickListener(new TagsClickListener(this));
        Button btnMoveUp = (Button) rootView.findViewById(R.id.btn_moveup);
        btnMoveUp.setOnClickListener(new MoveUpClickListener(this));
        Button btnMoveDown = (Button) rootView.findViewById(R.id.btn_movedown);
        btnMoveDown.setOnClickListener(new MoveDownClickListener(this));

        // When editing, refreshEditor reassigns these two fields to the editor's own spinners, and
        // saveColumn reads whichever spinners the fields hold at that moment.
        titleAlignSpinner = (Spinner) rootView.findViewById(R.id.block_title_align);
        valueAlignSpinner = (Spinner) rootView.findViewById(R.id.block_value_align);

        refreshEditor();
        return rootView;
    }

    /**
     * Throws away the old adapter and builds a new one from titles and values. Each row gets a
     * listener that carries its index, so rows must be rebuilt after any change in order.
     */
    final void reloadBlocks()
    {
        adapter = null;
        adapter = new BlockColumnAdapter(this, getActivity(), titles, values);

        blocksList.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // Passing no convertView makes the adapter create a fresh view for every row, which
            // blocksList then owns.
            View view = adapter.getView(i, null, null);
            BlockItemClickListener listener = new BlockItemClickListener(this, i);
            view.setOnClickListener(listener);
            blocksList.addView(view);
        }
    }

    final void refreshEditor()
    {
        // onAttach and the listeners can run before onCreateView has inflated the layout, so with
        // no root view there is nothing to update.
        if (rootView == null)
        {
            return;
        }

        rootView.findViewById(R.id.block_editor).setVisibility(editing ? View.VISIBLE : View.GONE);
        AppUtils.setViewVisible(getActivity(), R.id.block_editor, editing);

        if (!editing)
        {
            return;
        }

        positionView = (TextView) rootView.findViewById(R.id.block_edit_position);
        titleEdit = (EditText) rootView.findViewById(R.id.block_edit_title);
        valueEdit = (EditText) rootView.findViewById(R.id.block_edit_value);

        // Positions are zero-based but shown one-based: position 0 is displayed as "Column 1".
        positionView.setText("Column " + (block.position + 1));
        titleEdit.setText(block.title);
        valueEdit.setText(block.value);

        titleAlignSpinner = (Spinner) rootView.findViewById(R.id.block_edit_title_align);
        valueAlignSpinner = (Spinner) rootView.findViewById(R.id.block_edit_value_align);

        selectAlignment(titleAlignSpinner, block.titleAlign);
        selectAlignment(valueAlignSpinner, block.valueAlign);
        titleAlignSpinner.setVisibility(alignmentEnabled ? View.VISIBLE : View.GONE);
        valueAlignSpinner.setVisibility(alignmentEnabled ? View.VISIBLE : View.GONE);

        // A new block is not in the adapter yet, so remove and the move buttons are hidden until
        // it has been saved.
        rootView.findViewById(R.id.btn_remove).setVisibility(block.isNew ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.btn_moveup).setVisibility(block.isNew ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.btn_movedown).setVisibility(block.isNew ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        EditorHost host = (EditorHost) activity;
        // A missing "isEditing" extra means not editing.
        editing = host.getExtra("isEditing") != null ? (Boolean) host.getExtra("isEditing") : false;
        block = (BlockColumn) host.getExtra("block");
        alignmentEnabled = host.isAlignmentEnabled();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        ((EditorHost) getActivity()).putExtra("isEditing", Boolean.valueOf(editing));
        ((EditorHost) getActivity()).putExtra("block", block);
    }

    public void onAddClick(View view)
    {
        // Using the current count appends the new column at the end: with three columns the new
        // block gets position 3 and is shown as "Column 4". Nothing is added to the adapter until
        // saveColumn runs.
        int position = adapter.getCount();
        block = new BlockColumn("", "", position, true, alignmentEnabled);
        block.isNew = true;

        editing = true;
        refreshEditor();
    }

    public void onTagsClick(View view)
    {
        showTypeDialog(1);
    }

    final void showSecondaryTypeDialog()
    {
        showTypeDialog(2);
    }

    /**
     * Dialog 1 comes from the tags button and dialog 2 from showSecondaryTypeDialog.
     * BlockTypeListener receives the choice and calls back into this fragment.
     */
    void showTypeDialog(int dialog)
    {
        BlockTypeDialog frag = BlockTypeDialog.newInstance(dialog);
        frag.setCallback(new BlockTypeListener(this));
        frag.show(getFragmentManager(), "dialog");
    }

    protected final void onDoneClick(View view)
    {
        getActivity().finish();
    }

    /**
     * Copies the editor's text and alignment into the given block, then adds it (if new) or
     * replaces it in the adapter. The strings are re-encoded before reloadBlocks because the
     * rebuild reads only titles and values, so skipping that step would drop the change. The
     * editor is then closed and the result stored.
     */
    public final void saveColumn(BlockColumn block)
    {
        block.title = AppUtils.getText(titleEdit);
        block.value = AppUtils.getText(valueEdit);
        block.titleAlign = alignmentOf(titleAlignSpinner);
        block.valueAlign = alignmentOf(valueAlignSpinner);

        if (block.isNew)
        {
            adapter.addItem(block);
            titles = adapter.encodeTitles();
            values = adapter.encodeValues();
            reloadBlocks();
            stopEditing();
        }
        else
        {
            adapter.replaceItem(block);
            titles = adapter.encodeTitles();
            values = adapter.encodeValues();
            reloadBlocks();
            stopEditing();
        }

        saveBlocks();
        AppUtils.showToast((Context) getActivity(), "Column was saved");
    }

    public final void removeColumn(BlockColumn block)
    {
        // Removes by the block's position, so the position must still match the adapter's current
        // order.
        adapter.removeItem(block.position);

        titles = adapter.encodeTitles();
        values = adapter.encodeValues();
        reloadBlocks();
        stopEditing();

        saveBlocks();
        AppUtils.showToast((Context) getActivity(), "Column was removed");
    }

    // Restores the host's default columns and clears the stored ones.
    final void resetToDefaults()
    {
        // Index 0 of the host's default array holds the encoded titles and index 1 the encoded
        // values.
        String[] defaults = ((EditorHost) getActivity()).getDefaultBlocks();
        titles = defaults[0];
        values = defaults[1];
        reloadBlocks();
        stopEditing();

        // Writes empty strings over the stored settings for this block type.
        session.savePreference(dataStore.getCompanyId(), titlesKey + "_" + blockType, "");
        session.savePreference(dataStore.getCompanyId(), valuesKey + "_" + blockType, "");
        // The record is fetched again after the writes, so later getSetting calls in this fragment
        // read the refreshed record.
        dataStore = session.getDefaultCompanyRecord();
        AppUtils.showToast((Context) getActivity(), "Used the default values");
    }

    /**
     * Stores the current titles and values for the data store's company under the key built from
     * the base key and block type.
     */
    private void saveBlocks()
    {
        session.savePreference(dataStore.getCompanyId(), titlesKey + "_" + blockType, titles);
        session.savePreference(dataStore.getCompanyId(), valuesKey + "_" + blockType, values);
        dataStore = session.getDefaultCompanyRecord();
    }

    final void stopEditing()
    {
        editing = false;
        refreshEditor();
    }

    /**
     * The adapter moves the current block one step up. Rows are rebuilt so their index listeners
     * match the new order, and the editor is refreshed before the titles and values fields are
     * stored.
     */
    protected final void moveBlockUp()
    {
        adapter.moveItem(true, block);
        reloadBlocks();
        refreshEditor();
        saveBlocks();
    }

    protected final void moveBlockDown()
    {
        adapter.moveItem(false, block);
        reloadBlocks();
        refreshEditor();
        saveBlocks();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        defaultValues = ((EditorHost) getActivity()).getDefaultBlocks();
    }

    // Maps the spinner position to the stored alignment code (0 when nothing matches).
    private static int alignmentOf(Spinner align)
    {
        int data = align.getSelectedItemPosition();
        if (data == alignLeft)
        {
            return 1;
        }
        else if (data == alignCenter)
        {
            return 2;
        }
        else if (data == alignRight)
        {
            return 3;
        }
        return 0;
    }

    /**
     * Reverses alignmentOf: code 2 selects the center position (1). Any code outside 1 to 3 leaves
     * the spinner's selection as it was.
     */
    private static void selectAlignment(Spinner spin, int value)
    {
        if (1 == value)
        {
            spin.setSelection(alignLeft);
        }
        if (2 == value)
        {
            spin.setSelection(alignCenter);
        }
        if (3 == value)
        {
            spin.setSelection(alignRight);
        }
    }
}
