/*
 * Keeps a scoring tree for one evaluation record in step with the database. The constructor hashes
 * group code, version and period into the record key and builds the tree of index levels with
 * detail items as leaves. It then either restores scores and inputs from storage or evaluates each
 * item's input rule and saves a new record. Inputs live in the values map and scores in the nodes,
 * with -100 marking an unscored node or a disabled item. Each edit converts an input to a leaf
 * score, may apply cascade rules to siblings, recomputes ancestors up to the total and refreshes
 * completion flags.
 */
package com.dradania.mdc.expert.score;

import com.dradania.inspectorframework.util.HashUtil;
import com.dradania.inspectorframework.util.StringUtils;
import com.dradania.mdc.expert.model.Evaluation;
import com.dradania.mdc.expert.model.EvalData;
import com.dradania.mdc.expert.model.EvalIndex;
import com.dradania.mdc.expert.model.EvalIndexDetail;
import com.dradania.mdc.expert.model.EvalScore;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.ScoredEvalIndex;
import com.dradania.mdc.expert.network.SessionManager;
import com.dradania.mdc.expert.rules.RuleEvaluator;
import com.dradania.mdc.expert.rules.ScoreConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ScoreCalculator implements ScoreListener {

	/**
	 * Tree node; value -100 means not scored yet, and children is null only for detail-item
	 * leaves.
	 */
	public static class ScoreNode{
		public EvalIndex item;
		public Float value;
		public List<ScoreNode> children;
		public ScoreNode parent;
		/**
		 * Set by updateNodeEnabled: true once every leaf below has a score or is disabled.
		 */
		public boolean enabled = false;
	}
	
	private Evaluation evaluation;

	private Hashtable<String, ScoreNode> nodes;

	private ScoreNode rootNode;

	private List<EvalIndexDetail> items;
	
	private String version = "0";
	
	private float totalScore = 0;
	
	private boolean dirty = false;
	
	private String groupCode;
	
	private String period;
	
	/**
	 * Input value per item code; -100 marks an item disabled by a cascade rule and -1 one hidden
	 * by it.
	 */
	private Hashtable<String, Integer> values = new Hashtable<>();
	
	private String recordKey;
	
	/**
	 * Enabled level-3 nodes from the last pass; recomputeRoot resets it because counting only
	 * increments.
	 */
	private int completedCount = 0;
	
	/**
	 * Number of level-3 nodes placed in the tree by buildTree.
	 */
	private int itemCount = 0;
	
	private ScoreListener listener;
	
	private ValueListener valueListener;
	
	/**
	 * The node must have a children list, so callers pass only non-leaf codes.
	 */
	private void computeNodeValue(String code){
		ScoreNode node = nodes.get(code);
		float sum = 0;

		boolean bSum = true;
		for (ScoreNode child : node.children) {
			// Disabled children are skipped outright; unscored ones are skipped but mark the sum
			// incomplete.
			if (values.get(child.item.code)!=null&&values.get(child.item.code)==-100) {
				continue;
			}
			if (child.value == -100) {
				// 分数引用不参与计算
				bSum = false;
				continue;
			}

			sum += child.value;
			
		}
		EvalIndex info = node.item;
		int level = info.level;
		
		if (level == 3 && !bSum) {
			// 第三层指标的子指标不完整时，它的分数置为0
			node.value = 0f;
			return;
		}

		// Deduct example: maxScore 10 with children at -2 and -3 gives 5.
		if (info.scoreRule.equals("Sum")) {
			// 累积计分
			node.value = sum;

		} else if (info.scoreRule.equals("Deduct")) {
			// 减分计分
			node.value = ((ScoredEvalIndex )info).maxScore + sum;

		} else {
			// 评分根据特定表单的计分
			String scoreRule = info.scoreRule.replace("Form:", "");

			// Format A&&B?x:y+C: x when inputs A and B both equal 1, else y, plus node C's score;
			// example: A=1, B=0, y=3 and C at 4 gives 7.
			if (scoreRule.contains("+")) {
				String[] parts = scoreRule.split("\\+");
				String formula_score1 = parts[0];
				String formula_score2 = parts[1];

				// 计算公式1
				String[] divided1 = formula_score1.split("\\?");
				String[] Threshold = divided1[0].split("&&");
				String[] condition = divided1[1].split(":");
				boolean stgreat5 = values.get(Threshold[0])!=null&&values.get(Threshold[0])==1;
				boolean isSurrounded = values.get(Threshold[1])!=null&&values.get(Threshold[1])==1;

				float score1 = Float.parseFloat(condition[0]);
				float score2 = Float.parseFloat(condition[1]);
				float score = 0;
				if (stgreat5 && isSurrounded) {
					score = score1;
				} else {
					score = score2;
				}
				score += nodes.get(formula_score2).value;
				// 得到项目最终得分
				node.value = score;

			} else {
				// Only the code before the first comma is read: input 1 scores the node 0,
				// anything else gives the children's sum.
				String[] parts = scoreRule.split("\\?");
				String ProjectCode = parts[0];
				String projectscore = parts[1];
				String[] divided2 = ProjectCode.split(",");
				String projectCode = divided2[0];
				String[] divided3 = projectscore.split(":");
				if (values.get(projectCode)!=null&&values.get(projectCode)==1) {
					// 选择框指定的项为是
					node.value = 0f;
				} else {
					// 选择框指定的项为否
					node.value = sum;
				}
			}

		}
		// Rule results at level 3 are floored at minScore; the early return for incomplete
		// children above skips this floor.
		if(node.item.level==3){
			if(node.value < ((ScoredEvalIndex)node.item).minScore){
				node.value = ((ScoredEvalIndex)node.item).minScore;
			}
		}
	}
	
	/**
	 * Post-order, so each parent is recomputed from children that are already fresh; leaves keep
	 * their values.
	 */
	private void updateSubtree(String code){
		ScoreNode node = nodes.get(code);
		if(node.children==null||node.children.size()==0){
			return ;
		}
		for(ScoreNode child:node.children){
			updateSubtree(child.item.code);
		}
		computeNodeValue(code);
	}
	
	private void loadScores(){
		RuleEvaluator.loadValues(groupCode);
		
		for(EvalIndexDetail item : items){
			if(nodes.get(item.parentCode)==null){
				continue;
			}
			if(StringUtils.isEmpty(item.inputRule)){
				continue;
			}
			
			// The raw input goes into values even when the code has no node; the converted score
			// goes on the node.
			Integer value = RuleEvaluator.evaluate(item.inputRule, item.scoreType, item.option);
			values.put(item.code, value);
			
			ScoreNode node = nodes.get(item.code);
			if(node==null){
				continue;
			}
			node.value = ScoreConverter.convertScore(item.scoreType, item.scoreRule, value);
		}
		
		// 累积多选级联显示和禁用的情况
		for(EvalIndexDetail item : items){
			if(nodes.get(item.parentCode)==null){
				continue;
			}
			if(item.visibilityType!=2){
				continue;
			}
			Integer value = values.get(item.code);
			if(value==null){
				continue;
			}
			ScoreNode parentNode = nodes.get(item.parentCode);
			propagateValue(parentNode, item.code, value);
		}
		
		// 累积多选级联显示和禁用的情况
		for(EvalIndexDetail item : items){
			if(nodes.get(item.parentCode)==null){
				continue;
			}
			if(item.visibilityType!=3){
				continue;
			}
			Integer value = values.get(item.code);
			if(value==null){
				continue;
			}
			ScoreNode parentNode = nodes.get(item.parentCode);
			propagateValue(parentNode, item.code, value);
		}
		
		// Enabled flags first, then scores bottom-up from the total.
		updateNodeEnabled(rootNode);
		updateSubtree(rootNode.item.code);
	}
	
	private void buildTree(){
		nodes = new Hashtable<String, ScoreNode>();
		
		rootNode = new ScoreNode();
		// Synthetic root keyed as total, summing the top-level indexes.
		rootNode.item = new EvalIndex("total", 0, 105, "总分");
		rootNode.item.scoreRule  = "Sum";
		rootNode.parent = null;
		rootNode.value = 0f;
		rootNode.children = new ArrayList<ScoreCalculator.ScoreNode>();
		
		List<EvalIndex> topIndexes, secondIndexes;
		List<? extends EvalIndex> thirdIndexes;
		
		// Codes starting with 11033 use the lists that include the Gc indexes; others use the NoGc
		// lists.
		if(groupCode.startsWith("11033")){
			topIndexes = EvalIndex.listTopIndexes(version);
			secondIndexes = EvalIndex.listSecondIndexes(version);
			thirdIndexes = ScoredEvalIndex.listGcIndexes(version);
			items = EvalIndexDetail.listAllDetails();
		}else{
			topIndexes = EvalIndex.listTopIndexesNoGc(version);
			secondIndexes = EvalIndex.listSecondIndexesNoGc(version);
			thirdIndexes = ScoredEvalIndex.listIndexesWithoutGc(version);
			items = EvalIndexDetail.listNonGcDetails();
		}
			
		nodes.put("total", rootNode);
		
		int size;
		
		size = topIndexes.size();
		for(int i=0;i<size;i++){
			EvalIndex item = topIndexes.get(i);
			ScoreNode node = new ScoreNode();
			node.item = item;
			node.value = -100f;
			node.parent = rootNode;
			node.children = new ArrayList<ScoreCalculator.ScoreNode>();
			rootNode.children.add(node);
			nodes.put(item.code, node);
		}
		
		size = secondIndexes.size();
		for(int i=0;i<size;i++){
			EvalIndex item = secondIndexes.get(i);
			ScoreNode node = new ScoreNode();
			node.item = item;
			node.value = -100f;
			node.parent = nodes.get(item.parentCode);
			// Indexes whose parent code is not in the tree are dropped, so each level attaches
			// only under the level already built.
			if(node.parent==null){
				continue;
			}
			node.children = new ArrayList<ScoreCalculator.ScoreNode>();
			
			nodes.get(item.parentCode).children.add(node);
			nodes.put(item.code, node);
		}

		size = thirdIndexes.size();
		itemCount = 0;
		for(int i=0;i<size;i++){
			EvalIndex item = thirdIndexes.get(i);
			// Type-0 third-level indexes get no node, so details under them are removed below.
			if(item.type==0){
				continue;
			}
			ScoreNode node = new ScoreNode();
			node.item = item;
			node.value = -100f;
			node.parent = nodes.get(item.parentCode);
			if(node.parent==null){
				continue;
			}
			node.children = new ArrayList<ScoreCalculator.ScoreNode>();
			nodes.get(item.parentCode).children.add(node);
			nodes.put(item.code, node);
			itemCount ++;
		}
		
		// Removing through the iterator leaves items holding only details with a parent node.
		Iterator<EvalIndexDetail> it = items.iterator();
		while (it.hasNext()) {
			EvalIndexDetail item = it.next();
			ScoreNode parent = nodes.get(item.parentCode);
			if (parent == null) {
				it.remove();
				continue;
			}
			ScoreNode child = new ScoreNode();
			child.item = item;
			child.value = -100f;
			child.parent = parent;
			child.children = null;
			nodes.get(item.parentCode).children.add(child);
			nodes.put(item.code, child);
		}
		
	}

	private void loadOrCreateRecord(){
		// Same group, version and period give the same key, so an existing record is reused.
		evaluation = Evaluation.findById(recordKey);
		
		if(evaluation==null){
			evaluation = new Evaluation();
			evaluation.id = recordKey;
			evaluation.heritageCode = groupCode;
			// The period is stored in the userId field.
			evaluation.userId = period;
			evaluation.heritageName = Heritage.getTextByCode(groupCode);
			evaluation.editTime = Calendar.getInstance().getTimeInMillis();
			evaluation.status = 0;
			evaluation.score = totalScore;
			evaluation.indexVersion = version;
			
			// A new record starts from rule-evaluated inputs; an existing one keeps its saved
			// scores and inputs without rerunning rules.
			loadScores();
			
			saveRecord();
			
		}else{

			totalScore = evaluation.score;
			List<EvalScore> scores = EvalScore.listByEvalId(recordKey);
			for(EvalScore item:scores){
				String code = item.indexCode;
				float score = item.score;
				// Every stored score's code must be a node in the current tree.
				ScoreNode node = nodes.get(code);
				node.value = score;
			}

			List<EvalData> data = EvalData.findByEvalId(recordKey);
			for(EvalData item: data){
				values.put(item.indexCode, item.value);
			}

			recomputeRoot();
		}
	}
	
	private void recomputeRoot(){
		completedCount = 0;
		updateNodeEnabled(rootNode);
	}
	
	public ScoreCalculator(String groupCode, String version, String period) {
		this.version = version;
		this.recordKey = HashUtil.hash(groupCode+"_" + version + "_" + period);
		
		this.groupCode = groupCode;
		this.period = period;
		
		buildTree();
		
		loadOrCreateRecord();
	}
	
	/**
	 * Reruns the input rules on the data stored since, such as the province's pre-evaluation, and
	 * saves. Items without an input rule keep their values.
	 */
	public void reloadScores(){
		loadScores();
		totalScore = getNodeValue("total");
		recomputeRoot();
		saveRecord();
	}
	
	public void setListener(ScoreListener listener){
		this.listener = listener;
	}
	
	public String getRecordKey(){
		return recordKey;
	}
	
	public int getItemCode(String indexCode){
		Integer ret = values.get(indexCode);
		// -1 when the item has no stored input.
		return ret==null?-1:ret;
	}
	
	public boolean isEnabled(String indexCode){
		return nodes.get(indexCode).enabled;
	}
	
	public boolean isAvailable(String indexCode){
		Object ret = values.get(indexCode);
		if(ret == null){
			return true;
		}
		// Unavailable only at -100; hidden items (-1) count as available.
		return !(values.get(indexCode)==-100);
	}
	
	public void register(){
		// Session callbacks reach onItemChanged and onCompleted, which forward to the listener
		// from setListener, so set it first.
		SessionManager.getInstance().setScoreListener(this);
		SessionManager.getInstance().uploadEvaluation(recordKey);
	}
	
	private void saveItemValue(String indexCode, int value){
		EvalData evalData = new EvalData();
		// The id hashes record key and item code, so saves of one item share an id.
		evalData.dataId = HashUtil.hash(recordKey + indexCode);
		evalData.value = value;
		evalData.indexCode = indexCode;
		evalData.evalId = recordKey;
		EvalData.saveData(evalData);
	}
	
	public void setValueListener(ValueListener listener){
		valueListener = listener;
	}
	
	public void setItemValue(String code, int value){
		values.put(code, value);
		
		saveItemValue(code, value);
		
		ScoreNode node = nodes.get(code);
		
		// The code must name a detail-item node.
		EvalIndexDetail item = (EvalIndexDetail)node.item;
		node.value = ScoreConverter.convertScore(item.scoreType, item.scoreRule, value);
		
		// 单独保存项指标得分
		saveNodeValue(code, node.value);
		
		ScoreNode parent = node.parent;
		
		// Recomputes every ancestor up to the root; sibling cascade rules are applied through
		// setOptionValue, not here.
		while(parent!=null){
			computeNodeValue(parent.item.code);
			parent = parent.parent;
		}
		
		totalScore = getNodeValue("total");
		
		recomputeRoot();
		
		// Marks unsaved changes to the full record; saveRecord clears it.
		dirty = true;
	}
	
	@Override
	public void onCompleted(){
		// Status 2 goes to the in-memory record as well, so a later saveRecord keeps it.
		evaluation.status = 2;
		Evaluation.updateStatus(recordKey, 2);
		listener.onCompleted();
	}
	
	public int getItemCount(){
		return itemCount;
	}
	
	public float getTotal(){
		return getNodeValue("total");
	}
	
	public void saveRecord(){
		evaluation.editTime = Calendar.getInstance().getTimeInMillis();
		// An unscored total (-100) is stored as 0.
		evaluation.score = totalScore==-100?0f:totalScore;
		Evaluation.save(evaluation);
		
		List<EvalScore> items = new ArrayList<EvalScore>();
		// Every node, unscored ones included, gets a score row whose id comes from record key and
		// code.
		for(String code:nodes.keySet()){
			EvalScore item = new EvalScore();
			item.evalId = recordKey;
			ScoreNode node = nodes.get(code);
			item.indexCode = node.item.code;
			item.id = EvalScore.buildId(item.evalId, item.indexCode);
			item.score = node.value;
			
			items.add(item);
		}
		
		EvalScore.saveAll(items);
		
		List<EvalData> dataList = new ArrayList<EvalData>();
		for(String key:values.keySet()){
			EvalData data = new EvalData();
			data.dataId = HashUtil.hash(recordKey + key);
			data.value = values.get(key);
			data.indexCode = key;
			data.evalId = recordKey;
			dataList.add(data);
		}
		
		EvalData.saveAll(dataList);
		
		dirty = false;
	}
	
	@Override
	public void onItemChanged(String code){

		listener.onItemChanged(code);
	}
	
	public void setOptionValue(String parentCode, String code, int value){
		if(code==null){
			return;
		}
		ScoreNode parentNode = nodes.get(parentCode);
		propagateValue(parentNode, code, value);
		
		// Starts at the parent itself, since the cascade may have changed its children's inputs.
		while(parentNode!=null){
			computeNodeValue(parentNode.item.code);
			parentNode = parentNode.parent;
		}
		
		totalScore = getNodeValue("total");
		
		recomputeRoot();
	}
	
	/**
	 * 传播选择子指标时可能导致禁用或者级联显示的处理
	 */
	private void propagateValue(ScoreNode parentNode, String code, int value){
		// Applies the changed item's cascade rules to each sibling with visibility type 2 or
		// higher. Siblings with an odd type and a later sort cascade in turn, using their own
		// current input; those without one are skipped.
		EvalIndexDetail item = (EvalIndexDetail)nodes.get(code).item;
		// Every child is cast to a detail item, so parentNode must hold only detail leaves.
		for(ScoreNode child:parentNode.children){
			EvalIndexDetail sibling = (EvalIndexDetail)child.item;
			
			if(sibling.visibilityType<2){
				continue;
			}
			if(code.equals(sibling.code)){
				continue;
			}
			
			// 更新子指标的是否可填状态
			updateDependentCode(sibling.visibilityRule, value, code, sibling.code);
			
			// 优化级联计算效率，不计算比当前选择项序号更小的项
			if(((sibling.visibilityType&1)==1)&&(sibling.sort>item.sort)&&values.get(sibling.code)!=null){
				// Recursion only moves to siblings with a higher sort, so each chain of cascades
				// ends.
				setOptionValue(sibling.parentCode, sibling.code, values.get(sibling.code));
			}
			
			// Stores the sibling's current score again; the rule above changes only its input
			// value.
			saveNodeValue(sibling.code, child.value);
		}
	}
	
	private void updateDependentCode(String rule, int value, String code, String itemCode){
		
		// 规则格式：code,x?a:b 或 code<n?a:b
		int state = 0;
		
		int hiddenValue,disabledValue;
		String[] divided1, divided2, divided3;
		
		// Example: rule A<3?1:0 with value 2 gives state 1, matching hidden value 1, so the
		// sibling becomes -1; value 5 gives state 0, matching disabled value 0, so -100.
		if(rule.contains(",")){
			divided1 = rule.split(",");
			if(!code.equals(divided1[0])){
				return;
			}
			divided2 = divided1[1].split("\\?");
			divided3 = divided2[1].split(":");
			hiddenValue =Integer.valueOf(divided3[0]);
			disabledValue = Integer.valueOf(divided3[1]);
			// In this form the changed item's value is compared to a and b directly; the part
			// between comma and ? is not read.
			state = value;
		}else{
			divided1 = rule.split("\\?");
			divided2 = divided1[0].split("<");
			divided3 = divided1[1].split(":");
			hiddenValue =Integer.valueOf(divided3[0]);
			disabledValue = Integer.valueOf(divided3[1]);
			
			if(!code.equals(divided2[0])){
				return;
			}
			if(value<Integer.parseInt(divided2[1])){
				state = 1;
			}
		}
		Integer ret = values.get(code);
		// An input of -100 or -1 always disables the sibling; disabled is checked before hidden,
		// so it wins when both match.
		if(value==-100||value==-1){
			ret=-100;
		}else{
			if(state==disabledValue){
				ret=-100;
			}else if(state==hiddenValue){
				ret=-1;
			}
		}
		values.put(itemCode, ret);
		
		if(valueListener!=null){
			valueListener.onItemValueChanged(itemCode, values.get(itemCode));
		}
	}
	
	public boolean isRootValid() {
		return rootNode.enabled;
	}
	
	public float getNodeValue(String indexCode){
		return nodes.get(indexCode).value;
	}
	
	/**
	 * Children are all visited, since the call comes before the &&, so every enabled level-3 node
	 * is counted; leaves below level 4 are always enabled, deeper ones need a score or a -100
	 * input.
	 */
	private boolean updateNodeEnabled(ScoreNode node) {
		if (node.children == null || node.children.size() == 0) {
			if (node.item.level<4) {
				node.enabled = true;
			} else {
				if(node.value>-100||(values.get(node.item.code)!=null&&values.get(node.item.code)==-100)){
					node.enabled = true;
				} else {
					node.enabled = false;
				}
			}
		} else {
			boolean enabled = true;
			for (ScoreNode child : node.children) {
				boolean e = updateNodeEnabled(child);
				enabled = enabled && e;
			}
			node.enabled = enabled;
		}
		if(node.item.level==3&&node.enabled){
			completedCount ++;
		}
		return node.enabled;
	}
	
	public int getCompletedCount() {
		return completedCount;
	}
	
	private void saveNodeValue(String code, float value){
		EvalScore.save(code, recordKey, value);
	}
}
