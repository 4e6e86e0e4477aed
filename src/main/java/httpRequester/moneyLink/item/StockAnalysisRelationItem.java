/*
 * Keeps three lists of related ListItem entries, upstream, downstream and competitors, each
 * created empty in the constructor so every add and get works on a non-null list.
 */
package httpRequester.moneyLink.item;

import java.util.ArrayList;

public class StockAnalysisRelationItem {
	
	//讓股票上下游互動
	private ArrayList<ListItem> upSupply=null;
	
	private ArrayList<ListItem> dnSupply=null;
	
	private ArrayList<ListItem> competition=null;
	
	public StockAnalysisRelationItem(){
		
		upSupply=new ArrayList<ListItem>();
		dnSupply=new ArrayList<ListItem>();
		competition=new ArrayList<ListItem>();
		
	}
	
	public void addCompetition(ListItem competition) {
		this.competition.add(competition);
	}
	
	public void addDnSupply(ListItem dnSupply) {
		this.dnSupply.add(dnSupply);
	}
	
	public void addUpSupply(ListItem upSupply) {
		this.upSupply.add(upSupply);
	}
	
	
	/**
	 * Returns the live list, so a caller's changes show up in this object.
	 */
	public ArrayList<ListItem> getCompetition() {
		return competition;
	}
	public ArrayList<ListItem> getDnSupply() {
		return dnSupply;
	}
	

	public ArrayList<ListItem> getUpSupply() {
		return upSupply;
	}

}
